package com.ralvavan.afdptemplatemodule.account.view.presenter;

/**
 * What an account page asks; the answer goes to its {@link AccountView}.
 */
public interface AccountViewPresenter {

    /**
     * Links this device with the account.
     */
    void connectUser(String login, String password);

    /**
     * Creates the account, then links this device with it.
     */
    void createAccount(String login, String password);

    /**
     * Has the backend mail the user how to reset the password.
     */
    void resetPassword(String login);

    /**
     * Unlinks this device from the linked account.
     */
    void disconnectUser();
}
