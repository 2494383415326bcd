package com.ralvavan.dp.connection.request.manager;

import androidx.annotation.NonNull;

import com.ralvavan.dp.connection.CCService;
import com.ralvavan.dp.connection.ConnectionManager;
import com.ralvavan.dp.connection.callback.Callback;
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
        send(service, payload, Callback.FLAG_WEBSERVICE, (response, responseCode, error) -> {
            // The connection layer handles a failure before the callback. On success handleError
            // is not called.
            if (!ConnectionError.isSuccess(error)) {
                handleError(error);
            }
            // The callback is always called; on failure the map is null.
            callback.callback(response, responseCode, error);
        });
    }
}
