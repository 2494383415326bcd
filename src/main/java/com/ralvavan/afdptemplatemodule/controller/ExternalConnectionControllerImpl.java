/*
 * Runs external login through the account service. getDataToInitiateConnection returns an OAuth
 * URL for OAUTH_INTERNAL; for any other type it fetches SAML data, connecting the account service
 * first when needed. connect reads the SAML response from the login page's JSON and links the
 * device to the user. If linking fails with an ActionFailed, UserSessionExist or
 * DeviceAlreadyLinked error, it unlinks and retries the link once. disconnect unlinks. Every
 * outcome is delivered asynchronously to the caller's listener.
 */
package com.ralvavan.afdptemplatemodule.controller;

import com.ralvavan.afdptemplatemodule.ModuleKiosk;
import com.ralvavan.dp.connection.listener.account.OnAccountLinkedListener;
import com.ralvavan.dp.connection.listener.account.OnAccountUnlinkedListener;
import com.ralvavan.dp.kioskkit.service.account.interfaces.AccountServiceInterface;
import com.ralvavan.dp.kioskkit.service.account.listener.AccountDataForSamlAuthenticationListener;
import com.ralvavan.dp.kioskkit.service.account.listener.AccountServiceConnectListener;
import com.ralvavan.utils.service.error.ConnectionError;

import org.json.JSONException;
import org.json.JSONObject;

public class ExternalConnectionControllerImpl implements ExternalConnectionControllerInterface {

    private AccountServiceInterface _accountService;
    /**
     * Fixed at construction; it picks the OAuth or SAML path in getDataToInitiateConnection.
     */
    private final ExternalConnectionControllerInterface.ConnectionType _connectionType;

    public ExternalConnectionControllerImpl(final ConnectionType connectionType) {
        _connectionType = connectionType;
        _accountService = ModuleKiosk.getInstance().getKioskKitServiceFactory().getAccountService();
    }


    @Override
    public void getDataToInitiateConnection(final ExternalConnectionControllerListener controllerListener) {

        // Only OAUTH_INTERNAL gets the URL, delivered synchronously with NO_ERROR. SAML and
        // OAUTH_EXTERNAL both take the SAML path.
        if (ConnectionType.OAUTH_INTERNAL.equals(_connectionType)) {
            final String url = _accountService.retrieveOAuthAuthenticationUrl();
            controllerListener.onDataReceived(url, ConnectionError.NO_ERROR);
        } else {
            getDataToInitiateSamlConnection(controllerListener);
        }
    }

    public void getDataToInitiateSamlConnection(final ExternalConnectionControllerListener externalConnectionControllerListener) {
        // Read before any connection attempt and captured by the connect callback below.
        final String entityId = _accountService.getExternalAuthEntityId();
        if (_accountService.isConnected()) {
            retrieveDataForSamlAuthentification(externalConnectionControllerListener, entityId);
        } else {
            _accountService.connect(new AccountServiceConnectListener() {
                                        @Override
                                        public void onConnect(ConnectionError connectionError) {

                                            // A null error counts as failure. The listener then
                                            // gets null data together with that error, which may
                                            // itself be null.
                                            if (connectionError != null && connectionError.getType() == ConnectionError.ConnectionErrorType.NoError) {
                                                retrieveDataForSamlAuthentification(externalConnectionControllerListener, entityId);
                                            } else {
                                                externalConnectionControllerListener.onDataReceived(null, connectionError);
                                            }
                                        }
                                    }

            );
        }
    }

    private void retrieveDataForSamlAuthentification(final ExternalConnectionControllerListener externalConnectionControllerListener, final String entityId) {
        _accountService.retrieveDataForSamlAuthentication(entityId, new AccountDataForSamlAuthenticationListener() {
            @Override
            public void onDataForSamlAuthenticationReceived(String samlData, ConnectionError connectionError) {

                // A null listener is tolerated here; the result is simply dropped.
                if (externalConnectionControllerListener != null) {
                    externalConnectionControllerListener.onDataReceived(samlData, connectionError);
                }
            }
        });
    }

    // Input : JSON holding the SAML response under "data"
    @Override
    public void connect(final String connectionJson, final AccountConnectionControllerListener accountConnectionControllerListener) {
        try {
            JSONObject jsonSaml = new JSONObject(connectionJson);
            // Expects the form {"data":{"SAMLResponse":...}}. Malformed JSON or a missing key is
            // logged, and fails the connection with no error.
            final String connectionCallbackData = jsonSaml.getJSONObject("data").getString("SAMLResponse");

            // On the first link attempt, only the three error types below lead to a retry. Every
            // other outcome goes straight to the listener.
            _accountService.linkDeviceWithUserForSamlConnection(connectionCallbackData, new OnAccountLinkedListener() {
                @Override
                public void onAccountLinked(ConnectionError connectionError) {
                    if(connectionError != null && connectionError.getType() == ConnectionError.ConnectionErrorType.NoError) {
                        accountConnectionControllerListener.onConnectionSucceeded(connectionError);
                    } else  if(connectionError != null && ( connectionError.getType() == ConnectionError.ConnectionErrorType.ActionFailedError
                            || connectionError.getType() == ConnectionError.ConnectionErrorType.UserSessionExistError
                            || connectionError.getType() == ConnectionError.ConnectionErrorType.DeviceAlreadyLinkedError)) {
                        // Unlinks the current user and then links again with the same SAML
                        // response. This happens only once: the retry's result goes directly to
                        // success or failure.
                        _accountService.unlinkDeviceWithUser(new OnAccountUnlinkedListener() {
                            @Override
                            public void onAccountUnlinked(ConnectionError connectionError) {
                                if(connectionError != null && connectionError.getType() == ConnectionError.ConnectionErrorType.NoError) {
                                    _accountService.linkDeviceWithUserForSamlConnection(connectionCallbackData, new OnAccountLinkedListener() {
                                        @Override
                                        public void onAccountLinked(ConnectionError connectionError) {
                                            if(connectionError != null && connectionError.getType() == ConnectionError.ConnectionErrorType.NoError) {
                                                accountConnectionControllerListener.onConnectionSucceeded(connectionError);
                                            } else {
                                                accountConnectionControllerListener.onConnectionFailed(connectionError);
                                            }
                                        }
                                    });
                                } else {
                                    // An unlink failure is reported with the unlink's own error.
                                    accountConnectionControllerListener.onConnectionFailed(connectionError);
                                }
                            }
                        });
                    } else {
                        // Reached for any other error type and for a null error.
                        accountConnectionControllerListener.onConnectionFailed(connectionError);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            accountConnectionControllerListener.onConnectionFailed(null);
        }
    }

    @Override
    public void disconnect(final AccountDisconnectionControllerListener accountDisconnectionControllerListener) {
        _accountService.unlinkDeviceWithUser(new OnAccountUnlinkedListener() {
            @Override
            public void onAccountUnlinked(ConnectionError connectionError) {
                // A null error is treated as a failed disconnection.
                if(connectionError != null && connectionError.getType() == ConnectionError.ConnectionErrorType.NoError) {
                    accountDisconnectionControllerListener.onDisconnectionSucceeded();
                } else {
                    accountDisconnectionControllerListener.onDisconnectionFailed();
                }
            }
        });
    }

    @Override
    public boolean isSamlLoginEnable() {
        String entityId = _accountService.getExternalAuthEntityId();
        // True whenever an external auth entity id exists, whatever the identity provider type.
        return entityId != null;
    }
}
