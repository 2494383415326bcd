package com.ralvavan.dp.kioskkit.listener;

import com.ralvavan.dp.kioskkit.KioskKitController;
import com.ralvavan.utils.service.error.ConnectionError;

import java.util.Map;

/**
 * The results of the account requests made through {@link KioskKitController}, on the main thread.
 */
public interface KioskKitConnectionListener {

    /**
     * A lookup answered: exist is true when the backend knows the account.
     */
    void onAccountFounded(KioskKitController caller, boolean exist);

    /**
     * Told together with the two-argument form. exist is true exactly when error is a success.
     */
    void onAccountFounded(KioskKitController caller, boolean exist, ConnectionError error);

    /**
     * Called for both createUserAccount forms; the error tells success from failure.
     */
    void onAccountCreated(KioskKitController caller, ConnectionError error);

    /**
     * @param login the login (mail) that was linked
     */
    void onAccountLinked(KioskKitController caller, String login, ConnectionError error);

    /**
     * Also called when the unlink failed.
     */
    void onAccountUnlinked(KioskKitController caller, ConnectionError error);

    void onInformationsGot(KioskKitController caller, ConnectionError error, Map<String, String> informations);

    /**
     * Called after the listener given to resetUserPassword has been told.
     */
    void onForgottenPasswordRequestSent(KioskKitController caller, ConnectionError error);

    void onAdvantageNumberTested(KioskKitController caller, ConnectionError error);
}
