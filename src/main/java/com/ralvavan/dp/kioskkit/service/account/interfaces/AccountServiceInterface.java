package com.ralvavan.dp.kioskkit.service.account.interfaces;

import androidx.annotation.Nullable;

import com.ralvavan.dp.connection.callback.Callback;
import com.ralvavan.dp.connection.listener.account.OnAccountLinkedListener;
import com.ralvavan.dp.connection.listener.account.OnAccountUnlinkedListener;
import com.ralvavan.dp.connection.model.Account;
import com.ralvavan.dp.kioskkit.service.account.listener.AccountDataForSamlAuthenticationListener;
import com.ralvavan.dp.kioskkit.service.account.listener.AccountServiceConnectListener;

/**
 * The account web service: the session, the external identity provider (SAML or OAuth) the
 * backend names for the app, and links made through it. Listeners are called on the main thread.
 */
public interface AccountServiceInterface {

    /**
     * @return where an OAuth login starts (the identity provider's authentication URL), or null
     */
    @Nullable
    String retrieveOAuthAuthenticationUrl();

    /**
     * @return the identity provider's entity id, or null when the app has no external provider
     */
    @Nullable
    String getExternalAuthEntityId();

    /**
     * @return "saml", "oauth" or "openid"; null when the app has no external provider
     */
    @Nullable
    String getIdentityProviderType();

    /**
     * @return whether a session with the backend is open
     */
    boolean isConnected();

    /**
     * Opens the session with the backend (at once when one is open).
     */
    void connect(AccountServiceConnectListener listener);

    /**
     * Gets the URL where a SAML login with the provider of this entity id starts.
     */
    void retrieveDataForSamlAuthentication(String entityId, AccountDataForSamlAuthenticationListener listener);

    /**
     * Links this device with the user the provider's SAML response names.
     */
    void linkDeviceWithUserForSamlConnection(String samlResponse, OnAccountLinkedListener listener);

    /**
     * Links this device with the user an external (OAuth) token names, for the provider's entity id.
     */
    void linkDeviceWithUser(String token, Account.ConnectionType connectionType, String entityId, OnAccountLinkedListener listener);

    /**
     * Unlinks the linked account (the user data is reset whatever the answer).
     */
    void unlinkDeviceWithUser(OnAccountUnlinkedListener listener);

    /**
     * Has the backend update the user's rights; the request always goes to the backend whatever
     * the {@link Callback} flags.
     */
    void updateUserRights(int flags, Callback<Void> callback);
}
