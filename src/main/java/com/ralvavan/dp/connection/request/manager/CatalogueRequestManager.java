package com.ralvavan.dp.connection.request.manager;

import androidx.annotation.NonNull;

import com.ralvavan.dp.connection.CCService;
import com.ralvavan.dp.connection.ConnectionManager;
import com.ralvavan.dp.connection.callback.Callback;
import com.ralvavan.dp.connection.request.CCRequest;
import com.ralvavan.dp.connection.request.builder.CCDictRequestBuilder;
import com.ralvavan.utils.service.error.ConnectionError;

import java.util.Map;

/**
 * Manager of the requests about the catalogue (titles, issues, categories, search, subscription
 * products) and the subscriptions the user takes.
 */
public class CatalogueRequestManager extends RequestManager {

    public CatalogueRequestManager(@NonNull ConnectionManager connectionManager) {
        super(connectionManager);
    }

    /**
     * Sends the payload to the service (in the session). The answer goes to the callback as the
     * backend's map with the HTTP status; a failure as null with the error's code and the error.
     */
    public void request(@NonNull final CCService service, @NonNull final Map<String, Object> payload,
                        @NonNull final Callback<Map<String, Object>> callback) {

        CCDictRequestBuilder.Controller controller = new CCDictRequestBuilder.Controller() {

            @Override
            public Map<String, Object> buildData() {
                Map<String, Object> requestHeader = getDefaultDataToEncrypt();
                requestHeader.putAll(payload);
                Map<String, Object> params = getDefaultDataMap(service);
                params.put("data", encodeStringWithInfo(requestHeader));
                return params;
            }

            @Override
            public void onResponse(int responseCode, Map<String, Object> response) {
                callback.callback(response, responseCode, ConnectionError.NO_ERROR);
            }

            @Override
            public void onError(int errorCode, ConnectionError error) {
                handleError(error);
                callback.callback(null, errorCode, error);
            }
        };

        CCRequest request = new CCDictRequestBuilder(_connectionManager)
                .setBaseUrl(_connectionManager.getCertificate().getCoreUrl())
                .setController(controller)
                .setDebugName(join(service, payload))
                .setSessionRequired(true)
                .setFlags(2)
                .build();

        _connectionManager.add(request);
    }
}
