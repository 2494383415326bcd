package com.ralvavan.afdptemplatemodule.account.view.presenter;

/**
 * An account page, told the results of what it asked its presenter.
 */
public interface AccountView {

    /**
     * @param errorLabel the message for the user
     */
    void showError(String errorLabel);

    /**
     * The account was created and this device linked with it.
     */
    void onAccountCreated();

    /**
     * The device was linked with an existing account.
     */
    void onUserConnected();

    /**
     * The device was unlinked from its account.
     */
    void onUserDisconnected();

    /**
     * The backend sent the mail to reset the password.
     */
    void onPasswordReset();
}
