/*
 * Builds one analytics event as a flat map of string attributes that Gson turns into a JSON
 * object. Subclasses add their own keys to the same map, and every setter returns the event so
 * calls can be chained. Each constructor stamps a start time, and the Context constructor also
 * records the app id.
 */
package com.ralvavan.dp.connection.analytics;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ralvavan.framework.utils.datetime.DateTimeUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class AQAnalyticsBaseEvent implements AQAnalyticsManager.IAQEvents {

    /**
     * Shared attribute map: a key set twice keeps only the last value, and every value is stored
     * as text.
     */
    protected Map<String, String> _attr = new HashMap<>();
    /**
     * The raw start time is kept as a number so subclasses can compute durations from it.
     */
    protected long _creationDate = 0l;

    public AQAnalyticsBaseEvent() {
        // Uses the device clock rather than DateTimeUtils.getUTCTime, and leaves app_id unset.
        setTimestamp(System.currentTimeMillis());
    }

    public AQAnalyticsBaseEvent(Context context) {
        setAppId(context.getPackageName());
        setTimestamp(DateTimeUtils.getUTCTime());
    }

    @Override
    @NonNull
    public AQAnalyticsManager.IAQEvents setType(String type) {
        _attr.put("action_name", type);
        return this;
    }

    @NonNull
    @Override
    public AQAnalyticsManager.IAQEvents setAppId(String packageName) {
        _attr.put("app_id", packageName);
        return this;
    }

    @NonNull
    @Override
    public AQAnalyticsManager.IAQEvents setTimestamp(long timestamp) {
        this._creationDate = timestamp;
        // Stored as decimal text, e.g. 1500 becomes "1500".
        _attr.put("date_start", timestamp + "");
        return this;
    }

    @NonNull
    @Override
    public String getJsonEvent(Gson gson) {
        return gson.toJson(_attr);
    }
}
