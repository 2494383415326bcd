/*
 * Answers account questions and passes account actions on to the connection layer. It adapts each
 * three-argument callback (result, code, error) to a narrower listener that gets only the error,
 * or the SAML data and the error. The provider getters read the application data held by the
 * ConnectionManager and return null when that data has no provider. The only state kept is the
 * application context: the ConnectionManager is looked up on every call, and each request gets a
 * new request manager.
 */
package com.ralvavan.dp.kioskkit.service.account;

import android.content.Context;

import androidx.annotation.Nullable;

import com.ralvavan.dp.connection.AccountRequestManager;
import com.ralvavan.dp.connection.ConnectionManager;
import com.ralvavan.dp.connection.SsoRequestManager;
import com.ralvavan.dp.connection.callback.Callback;
import com.ralvavan.dp.connection.listener.account.OnAccountLinkedListener;
import com.ralvavan.dp.connection.listener.account.OnAccountUnlinkedListener;
import com.ralvavan.dp.connection.model.Account;
import com.ralvavan.dp.connection.model.IdentityProviderData;
import com.ralvavan.dp.kioskkit.service.account.interfaces.AccountServiceInterface;
import com.ralvavan.dp.kioskkit.service.account.listener.AccountDataForSamlAuthenticationListener;
import com.ralvavan.dp.kioskkit.service.account.listener.AccountServiceConnectListener;

/**
 * The account service over the {@link ConnectionManager}'s session and the backend's account and
 * single sign-on requests; the identity provider is the one of the backend's last setup answer.
 */
public class AccountService implements AccountServiceInterface {

    private final Context _context;

    public AccountService(Context context) {
        _context = context.getApplicationContext();
    }

    @Nullable
    @Override
    public String retrieveOAuthAuthenticationUrl() {
        // All three provider getters go through getIdentityProvider, so they read the same
        // provider and share its null case.
        IdentityProviderData provider = getIdentityProvider();
        return provider == null ? null : provider.getAuthenticationUrl();
    }

    @Nullable
    @Override
    public String getExternalAuthEntityId() {
        IdentityProviderData provider = getIdentityProvider();
        return provider == null ? null : provider.getEntityId();
    }

    @Nullable
    @Override
    public String getIdentityProviderType() {
        IdentityProviderData provider = getIdentityProvider();
        return provider == null ? null : provider.getType();
    }

    @Override
    public boolean isConnected() {
        return getConnectionManager().getSessionManager().hasSessionOpen();
    }

    @Override
    public void connect(final AccountServiceConnectListener listener) {
        // The session callback's result and code are dropped; the listener judges success by the
        // error alone.
        getConnectionManager().getSessionManager().connect((result, code, error) -> listener.onConnect(error));
    }

    @Override
    public void retrieveDataForSamlAuthentication(String entityId, final AccountDataForSamlAuthenticationListener listener) {
        new SsoRequestManager(getConnectionManager()).requireSamlAuthentication(entityId,
                (samlData, code, error) -> listener.onDataForSamlAuthenticationReceived(samlData, error));
    }

    @Override
    public void linkDeviceWithUserForSamlConnection(String samlResponse, final OnAccountLinkedListener listener) {
        // Only the error from the request manager's callback reaches the listener.
        getAccountRequestManager().linkDeviceWithUserForSamlConnection(samlResponse, (result, code, error) -> listener.onAccountLinked(error));
    }

    @Override
    public void linkDeviceWithUser(String token, Account.ConnectionType connectionType, String entityId, final OnAccountLinkedListener listener) {
        getAccountRequestManager().linkDeviceWithUserForOAuthConnection(token, connectionType, entityId, (result, code, error) -> listener.onAccountLinked(error));
    }

    @Override
    public void unlinkDeviceWithUser(final OnAccountUnlinkedListener listener) {
        // The account to unlink is the one held in the ConnectionManager's user data at the moment
        // of this call.
        getAccountRequestManager().unlinkDeviceWithUser(getConnectionManager().getUserData().getAccount(),
                (result, code, error) -> listener.onAccountUnlinked(error));
    }

    @Override
    public void updateUserRights(int flags, Callback<Void> callback) {
        // flags is not passed on. The callback goes straight to the request manager, so it sees
        // the result, code and error unchanged.
        getAccountRequestManager().updateRights(callback);
    }

    @Nullable
    private IdentityProviderData getIdentityProvider() {
        return getConnectionManager().getApplicationData().getIdentityProviderData();
    }

    private ConnectionManager getConnectionManager() {
        // Looked up on each call rather than stored, so every request uses whatever instance
        // getInstance returns at that moment.
        return ConnectionManager.getInstance(_context);
    }

    private AccountRequestManager getAccountRequestManager() {
        // A new manager for each request, so no request state carries over between calls.
        return new AccountRequestManager(getConnectionManager());
    }
}
