package com.ralvavan.afdptemplatemodule.account.view.listener;

import android.content.Context;

/**
 * What the account pages tell the screen hosting them.
 */
public interface AccountListener {

    /**
     * The device was linked with an existing account.
     */
    void onAccountLinked();

    /**
     * The device was unlinked from its account.
     */
    void onAccountUnlinked();

    /**
     * @param message what to tell the user (null: the default logout message)
     */
    void onAccountUnlinked(Context context, String message);

    /**
     * The account was created and the device linked with it.
     */
    void onAccountCreated();

    /**
     * Closes the account screen without a message (e.g. when the login goes on in the browser).
     */
    void silentDismiss();

    /**
     * Shows the sign-in page with the message.
     */
    void onDisplayMessageToLoginView(String message, boolean isError);
}
