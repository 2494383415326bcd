/*
 * Holds the analytics event type names and request keys, a Gson instance, and the
 * ConnectionManager that supplies the session token. Callers build an IAQEvents, usually by
 * chaining setType, setTimestamp and setAppId, and pass it to sendEvent. The one-argument overload
 * fetches the current user's session token and hands both to the two-argument overload.
 * buildFinalUri forms the request address from that token.
 */
package com.ralvavan.dp.connection.analytics;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.ralvavan.dp.connection.ConnectionManager;
import com.google.gson.Gson;

public class AQAnalyticsManager {

    public static final String ANALYTICS_URL = "http://203.0.113.10:8010/messages/";

    // Keys for URL parameter
    public static final String ANALYTICS_SOURCE_KEY = "json_source";
    public static final String ANALYTICS_TOKEN_KEY = "access_token";
    public static final String ANALYTICS_COUNT_KEY = "nb_messages";
    public static final String ANALYTICS_EVENTS_LIST_KEY = "messages";

    public ConnectionManager _connectionManager;
    public Gson _gson;

    public AQAnalyticsManager(ConnectionManager connectionManager) {
        _gson = new Gson();
        _connectionManager = connectionManager;
    }

    /**
     * Contract for events: the setters return the event for chaining, and getJsonEvent serializes
     * it with the caller's Gson. The AQ_TYPE_ constants are values for setType.
     */
    public interface IAQEvents {
        String AQ_TYPE_FREE_CONTENT = "FreeContent";
        String AQ_TYPE_SESSION = "Session";
        String AQ_TYPE_OS = "Os";
        String AQ_TYPE_RESOLUTION = "ScreenResolution";
        String AQ_TYPE_SEARCH = "Search";
        String AQ_TYPE_READ = "Read";
        String AQ_TYPE_DOWNLOAD = "Download";
        String AQ_TYPE_SUBSCRIPTION = "Subscription";
        String AQ_TYPE_SALE = "Sale";
        String AQ_TYPE_INSTALL = "AppInstallation";
        String AQ_TYPE_DEVICE = "Device";

        @NonNull
        String getJsonEvent(Gson gson);

        @NonNull
        IAQEvents setType(String type);
        @NonNull
        IAQEvents setTimestamp(long timestamp);
        @NonNull
        IAQEvents setAppId(String packageName);
    }

    public void sendEvent(IAQEvents event) {
        // Calls getUserData on the connection manager, so the manager must hold user data when
        // this runs.
        String token = _connectionManager.getUserData().getSessionToken();
        sendEvent(token, event);
    }

    public void sendEvent(String token, IAQEvents event) {
        // Sending events is disabled
    }

    public Uri buildFinalUri(String token) {
        // Adds the token as the access_token query parameter: token "abc" yields the base URL
        // followed by ?access_token=abc, with the value encoded by Uri.Builder.
        return Uri.parse(ANALYTICS_URL).buildUpon()
                .appendQueryParameter(ANALYTICS_TOKEN_KEY, token)
                .build();
    }
}
