package com.ralvavan.dp.connection.request.manager;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.ralvavan.dp.connection.CCService;
import com.ralvavan.dp.connection.ConnectionGlobals;
import com.ralvavan.dp.connection.ConnectionHelper;
import com.ralvavan.dp.connection.ConnectionManager;
import com.ralvavan.dp.connection.callback.Callback;
import com.ralvavan.dp.connection.request.builder.CCDictRequestBuilder;
import com.ralvavan.utils.service.error.ConnectionError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the request managers. A request body is the map of getDefaultDataMap(service) (the
 * service path and the protocol fields, in clear) plus "data": the payload, built on
 * getDefaultDataToEncrypt() (who is asking), encoded by encodeStringWithInfo.
 */
public abstract class RequestManager {

    /**
     * CCRequest reads these two body entries to build the URL, so renaming either key changes the
     * path.
     */
    public static final String KEY_PATTERN = "pattern";
    public static final String KEY_SERVICE = "service";

    private static final Gson GSON = new Gson();

    protected ConnectionManager _connectionManager;

    public RequestManager(@NonNull ConnectionManager connectionManager) {
        // Only the reference is kept: SessionManager builds its manager while ConnectionManager
        // is still being constructed.
        _connectionManager = connectionManager;
    }

    /**
     * @return a new map with the service's pattern and key (the request path), the protocol
     * version and the market.
     */
    @NonNull
    protected Map<String, Object> getDefaultDataMap(@NonNull CCService service) {
        Map<String, Object> map = new HashMap<>();
        map.put(KEY_PATTERN, service.getPattern());
        map.put(KEY_SERVICE, service.getService());
        map.put("version", ConnectionGlobals.DPCONNECTION_VERSION);
        map.put("market", ConnectionGlobals.MARKET_TYPE_ID);
        return map;
    }

    /**
     * @return a new map with the session token, the device id, the application and the time on
     * the server's clock.
     */
    @NonNull
    protected Map<String, Object> getDefaultDataToEncrypt() {
        Map<String, Object> map = new HashMap<>();
        String token = _connectionManager.getUserData().getSessionToken();
        // A null token is sent as "", so the field is always present.
        map.put("token", token == null ? "" : token);
        map.put("deviceId", _connectionManager.getDeviceInfo().getDeviceId());
        map.put("application", _connectionManager.getApplicationData().getApplicationId());
        map.put("applicationVersion", _connectionManager.getApplicationData().getVersion());
        map.put("timestamp", _connectionManager.getRelativeUTC());
        return map;
    }

    /**
     * @return the map as JSON, encoded with the certificate's keys.
     */
    @NonNull
    protected String encodeStringWithInfo(@NonNull Map<String, Object> data) {
        return _connectionManager.getDPConnect().encode(GSON.toJson(data));
    }

    /**
     * This only passes the error to the ConnectionHelper of the application context. No callback
     * is called.
     */
    protected void handleError(ConnectionError error) {
        ConnectionHelper.getInstance(_connectionManager.getApplicationContext()).handleError(error);
    }

    /**
     * @return the parts separated by spaces, for a request's debug name.
     */
    protected String join(Object... parts) {
        // For example, join("a", "b", 3) gives "a b 3". A null part appears as "null" and a map
        // part as its toString().
        return TextUtils.join(" ", parts);
    }

    /**
     * Reads the result a callback gets from an answer's body.
     */
    protected interface AnswerReader<T> {
        T read(@NonNull JSONObject answer) throws JSONException;
    }

    /**
     * Sends a session-bound request to the core URL for the service, its payload added to
     * getDefaultDataToEncrypt(), and gives the callback the answer's map with the HTTP status, or
     * null, the error's code and the error, as they are.
     */
    protected void send(@NonNull final CCService service, @NonNull final Map<String, Object> payload, int flags,
                        @NonNull final Callback<Map<String, Object>> callback) {
        // The controller builds the body when the request goes out, so the token and timestamp are
        // read at that moment.
        CCDictRequestBuilder.Controller controller = new CCDictRequestBuilder.Controller() {

            @Override
            public Map<String, Object> buildData() {
                Map<String, Object> data = getDefaultDataToEncrypt();
                // putAll runs after the defaults, so a payload key such as "token" or "timestamp"
                // replaces the default value.
                data.putAll(payload);
                Map<String, Object> params = getDefaultDataMap(service);
                // Only "data" is encoded. Pattern, service, version and market stay in clear, and
                // CCRequest builds the URL from pattern and service.
                params.put("data", encodeStringWithInfo(data));
                return params;
            }

            @Override
            public void onResponse(int responseCode, Map<String, Object> response) {
                callback.callback(response, responseCode, ConnectionError.NO_ERROR);
            }

            @Override
            public void onError(int errorCode, ConnectionError error) {
                callback.callback(null, errorCode, error);
            }
        };

        // Every request sent through here waits in the queue for a session.
        _connectionManager.add(new CCDictRequestBuilder(_connectionManager)
                .setBaseUrl(_connectionManager.getCertificate().getCoreUrl())
                .setController(controller)
                .setDebugName(join(service.getPattern(), service.getService(), payload))
                .setSessionRequired(true)
                .setFlags(flags)
                .build());
    }

    /**
     * Sends the request as {@link #send(CCService, Map, int, Callback)} does, and gives the callback
     * what the reader makes of the answer (an answer it can't read is an ActionFailedError).
     */
    protected <T> void send(@NonNull final CCService service, @NonNull final Map<String, Object> payload, int flags,
                            @NonNull final AnswerReader<T> reader, @NonNull final Callback<T> callback) {
        send(service, payload, flags, (response, responseCode, error) -> {
            // Errors pass through with their own code. handleError is not called here; callers
            // decide whether to call it.
            if (!ConnectionError.isSuccess(error)) {
                callback.callback(null, responseCode, error);
                return;
            }
            T result;
            try {
                // The success map is never null. An empty body gives an empty object, which a
                // reader that needs a key rejects.
                result = reader.read(new JSONObject(response));
            } catch (JSONException e) {
                // The error's code is the HTTP status of the unreadable answer, for example 200.
                callback.callback(null, responseCode, _connectionManager.getErrorFactory()
                        .getError(ConnectionError.ConnectionErrorType.ActionFailedError, responseCode));
                return;
            }
            callback.callback(result, responseCode, ConnectionError.NO_ERROR);
        });
    }
}
