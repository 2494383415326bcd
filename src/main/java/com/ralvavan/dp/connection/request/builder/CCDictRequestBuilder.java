package com.ralvavan.dp.connection.request.builder;

import androidx.annotation.NonNull;

import com.ralvavan.dp.connection.ConnectionManager;
import com.ralvavan.dp.connection.request.CCRequest;
import com.ralvavan.utils.service.error.ConnectionError;

import java.util.Map;

/**
 * Builds a request to the backend whose body is the map its Controller builds.
 */
public class CCDictRequestBuilder {

    /**
     * Builds the body when the request goes out and receives its answer (on the main thread).
     */
    public interface Controller {
        /**
         * This is called once, when the request goes out, not when it is built, so session values
         * must be read here.
         */
        Map<String, Object> buildData();

        void onResponse(int responseCode, Map<String, Object> response);

        /**
         * errorCode is the error's own code: the HTTP status for mapped errors, and 0 when there
         * was no answer.
         */
        void onError(int errorCode, ConnectionError error);
    }

    private final ConnectionManager _connectionManager;
    private String _baseUrl;
    private Controller _controller;
    private String _debugName;
    /**
     * By default a request needs no session, is not blocking and has no flags, so it is never
     * cached.
     */
    private boolean _sessionRequired;
    private boolean _blocking;
    private int _flags;

    public CCDictRequestBuilder(@NonNull ConnectionManager connectionManager) {
        _connectionManager = connectionManager;
    }

    public CCDictRequestBuilder setBaseUrl(String baseUrl) {
        _baseUrl = baseUrl;
        return this;
    }

    public CCDictRequestBuilder setController(Controller controller) {
        _controller = controller;
        return this;
    }

    public CCDictRequestBuilder setDebugName(String debugName) {
        _debugName = debugName;
        return this;
    }

    /**
     * A request that needs a session waits in the queue until one is open.
     */
    public CCDictRequestBuilder setSessionRequired(boolean sessionRequired) {
        _sessionRequired = sessionRequired;
        return this;
    }

    /**
     * A blocking request runs alone: it waits for the running ones and the others wait for it.
     */
    public CCDictRequestBuilder setBlockingRequestQueue(boolean blocking) {
        _blocking = blocking;
        return this;
    }

    /**
     * Callback flags; FLAG_CACHE lets the answer be cached.
     */
    public CCDictRequestBuilder setFlags(int flags) {
        _flags = flags;
        return this;
    }

    /**
     * Nothing is checked here. The controller must be set, because the request calls it to get its
     * URL and body.
     */
    public CCRequest build() {
        return new CCRequest(_connectionManager, _baseUrl, _controller, _debugName, _sessionRequired, _blocking, _flags);
    }
}
