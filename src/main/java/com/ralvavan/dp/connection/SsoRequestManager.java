/*
 * Sends the single sign-on request that asks the backend where a SAML login starts for an identity
 * provider. It builds its own controller rather than using RequestManager.send: the entity id
 * joins the encoded who-is-asking data, and on failure the error goes through handleError before
 * the callback gets null.
 */
package com.ralvavan.dp.connection;

import androidx.annotation.NonNull;

import com.ralvavan.dp.connection.callback.Callback;
import com.ralvavan.dp.connection.request.builder.CCDictRequestBuilder;
import com.ralvavan.dp.connection.request.manager.RequestManager;
import com.ralvavan.utils.CollectionsUtils;
import com.ralvavan.utils.service.error.ConnectionError;

import java.util.Map;

/**
 * Manager of the backend's single sign-on requests.
 */
public class SsoRequestManager extends RequestManager {

    public SsoRequestManager(@NonNull ConnectionManager connectionManager) {
        super(connectionManager);
    }

    /**
     * Asks where a SAML login with the identity provider starts: the callback gets the URL (the
     * answer's "data") to open, which the provider's login page ends by showing the SAML response.
     */
    public void requireSamlAuthentication(@NonNull final String entityId, @NonNull final Callback<String> callback) {
        // The controller's buildData runs only when the queued request first needs its body, so
        // the session token it reads is that of the session the queue opened.
        CCDictRequestBuilder.Controller controller = new CCDictRequestBuilder.Controller() {
            @Override
            public Map<String, Object> buildData() {
                Map<String, Object> data = getDefaultDataToEncrypt();
                data.put("entityId", entityId);
                Map<String, Object> params = getDefaultDataMap(CCService.SSO_REQUIRE_SAML_AUTHENTICATION);
                params.put("data", encodeStringWithInfo(data));
                return params;
            }

            @Override
            public void onResponse(int responseCode, Map<String, Object> response) {
                // A success answer without a "data" string still reports NO_ERROR with a null URL
                // (the fallback given here), so a caller must check the URL as well as the error.
                callback.callback(CollectionsUtils.optStringFromMap(response, "data", null), responseCode, ConnectionError.NO_ERROR);
            }

            @Override
            public void onError(int errorCode, ConnectionError error) {
                // The failure also goes to the shared error handling before the caller hears of
                // it.
                handleError(error);
                callback.callback(null, errorCode, error);
            }
        };

        // The request is session-bound, so it waits in the queue until a session is open; the
        // debug name carries the entity id.
        _connectionManager.add(new CCDictRequestBuilder(_connectionManager)
                .setBaseUrl(_connectionManager.getCertificate().getCoreUrl())
                .setController(controller)
                .setDebugName(join("requireSamlAuthentication", entityId))
                .setSessionRequired(true)
                .setFlags(Callback.FLAG_WEBSERVICE)
                .build());
    }
}
