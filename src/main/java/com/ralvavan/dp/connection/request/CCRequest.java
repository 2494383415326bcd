/*
 * Carries one backend call through Volley. The constructor fixes the timeout, the number of
 * attempts and caching. getUrl and getBody both draw on one lazily built body map.
 * parseNetworkResponse records the status and turns the bytes into a map, and delivery hands that
 * map, or an error, to the controller. On failure, an error the connection layer already chose is
 * passed on; otherwise the HTTP status, or 0 with no response, is mapped through the error
 * factory.
 */
package com.ralvavan.dp.connection.request;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.ralvavan.dp.connection.ConnectionManager;
import com.ralvavan.dp.connection.callback.Callback;
import com.ralvavan.dp.connection.error.VolleyConnectionError;
import com.ralvavan.dp.connection.request.builder.CCDictRequestBuilder;
import com.ralvavan.dp.connection.request.manager.RequestManager;
import com.ralvavan.utils.JsonUtils;
import com.ralvavan.utils.Logger;
import com.ralvavan.utils.LoggerInterface;
import com.ralvavan.utils.service.error.ConnectionError;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A POST to the backend: the URL is the base URL plus the service path
 * (&lt;pattern&gt;[/&lt;service&gt;]), the body the controller's map as JSON. The map is built
 * once, when the request first needs it, so after the queue has opened a session. The answer, a
 * JSON object, goes to the controller as a map; a failure as a ConnectionError. Posts are never
 * retried.
 */
public class CCRequest extends Request<Map<String, Object>> {

    /**
     * Fifteen seconds per attempt; with the retry count of zero set in the constructor, a post
     * gets exactly one attempt.
     */
    private static final int TIMEOUT_MS = 15000;
    private static final Gson GSON = new Gson();

    private final ConnectionManager _connectionManager;
    private final String _baseUrl;
    private final CCDictRequestBuilder.Controller _controller;
    private final String _debugName;
    private final boolean _sessionRequired;
    private final boolean _blocking;

    /**
     * Built on first use by getData and then kept, so the URL, the body and the debug log all see
     * the same map, with a single encoded timestamp and token.
     */
    private Map<String, Object> _data;
    /**
     * Set in parseNetworkResponse and handed to the controller in deliverResponse.
     */
    private int _statusCode;

    public CCRequest(@NonNull ConnectionManager connectionManager, @NonNull String baseUrl, @NonNull CCDictRequestBuilder.Controller controller,
                     String debugName, boolean sessionRequired, boolean blocking, int flags) {
        // Volley gets only the base here; getUrl is overridden to add the service path, and the
        // error listener is null because deliverError is overridden.
        super(Method.POST, baseUrl, null);
        _connectionManager = connectionManager;
        _baseUrl = baseUrl;
        _controller = controller;
        _debugName = debugName;
        _sessionRequired = sessionRequired;
        _blocking = blocking;
        // Caching depends only on the FLAG_CACHE bit; other bits of the flags are ignored here.
        setShouldCache((flags & Callback.FLAG_CACHE) != 0);
        setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
    }

    public boolean isSessionRequired() {
        return _sessionRequired;
    }

    public boolean isBlocking() {
        return _blocking;
    }

    /**
     * Synchronized so that calls to getUrl and getBody that overlap still run buildData once and
     * share one body.
     */
    private synchronized Map<String, Object> getData() {
        if (_data == null) {
            _data = _controller.buildData();
        }
        return _data;
    }

    @Override
    public String getUrl() {
        Map<String, Object> data = getData();
        String service = (String) data.get(RequestManager.KEY_SERVICE);
        // With pattern "p" and service "s" the URL is base + "p/s"; a null or empty service gives
        // base + "p", with no trailing slash.
        return _baseUrl + data.get(RequestManager.KEY_PATTERN) + (TextUtils.isEmpty(service) ? "" : "/" + service);
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        // Logging calls getUrl, which builds the body map here if nothing has yet.
        if (ConnectionManager.DEBUG_LOG_URLS) {
            Logger.getInstance().log(LoggerInterface.Priority.DEBUG, ConnectionManager.VOLLEY_TAG, _debugName + " -> " + getUrl());
        }
        // The whole map, the protocol fields in clear plus the encoded "data" string, is sent as
        // UTF-8 JSON.
        return GSON.toJson(getData()).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<Map<String, Object>> parseNetworkResponse(NetworkResponse response) {
        _statusCode = response.statusCode;
        try {
            // An empty or missing body is a success with an empty map, so such an answer still
            // reaches onResponse.
            Map<String, Object> map = response.data == null || response.data.length == 0 ? new HashMap<>()
                    : JsonUtils.dictionaryWithJsonString(new String(response.data, StandardCharsets.UTF_8));
            return Response.success(map, HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException e) {
            // A body that isn't a JSON object becomes a ParseError, which Volley routes to
            // deliverError, where it is mapped by status.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(Map<String, Object> response) {
        _controller.onResponse(_statusCode, response);
    }

    @Override
    public void deliverError(VolleyError error) {
        ConnectionError connectionError;
        // A VolleyConnectionError already carries the error the connection layer chose, so it is
        // passed on unchanged.
        if (error instanceof VolleyConnectionError) {
            connectionError = ((VolleyConnectionError) error).getConnectionError();
        } else {
            // Otherwise the HTTP status picks the error: a 403 becomes NoServerConnectionError,
            // and a failure with no response maps from 0 to ActionFailedError.
            connectionError = _connectionManager.getErrorFactory().getErrorForStatus(error.networkResponse != null ? error.networkResponse.statusCode : 0);
        }
        // The controller gets the error's own code, which for status-mapped errors is the HTTP
        // status.
        _controller.onError(connectionError.getCode(), connectionError);
    }
}
