/*
 * Contract for an external login controller: fetching the data that starts a connection,
 * connecting with the login page's answer, disconnecting, and checking whether SAML login is
 * available. Results come back asynchronously through the three listener interfaces.
 */
package com.ralvavan.afdptemplatemodule.controller;

import com.ralvavan.utils.service.error.ConnectionError;

public interface ExternalConnectionControllerInterface {

    /**
     * ExternalConnectionControllerImpl treats only OAUTH_INTERNAL differently; SAML and
     * OAUTH_EXTERNAL both take its SAML path.
     */
    enum ConnectionType {
        SAML,
        OAUTH_INTERNAL,
        OAUTH_EXTERNAL
    }

    interface ExternalConnectionControllerListener {
        void onDataReceived(String data, ConnectionError error);
    }

    interface AccountConnectionControllerListener {
        void onConnectionSucceeded(ConnectionError error);
        void onConnectionFailed(ConnectionError error);
    }

    interface AccountDisconnectionControllerListener {
        void onDisconnectionSucceeded();
        void onDisconnectionFailed();
    }

    void getDataToInitiateConnection(ExternalConnectionControllerListener controllerListener);

    /**
     * @param connectionJson the JSON the login page answers, holding the SAML response under "data"
     */
    void connect(String connectionJson, final AccountConnectionControllerListener accountConnectionControllerListener);

    void disconnect(AccountDisconnectionControllerListener accountDisconnectionControllerListener);

    boolean isSamlLoginEnable();
}
