/*
 * Analytics event for a session; given an end time, it adds date_end and a duration measured from
 * the event's start timestamp.
 */
package com.ralvavan.dp.connection.analytics;

import androidx.annotation.NonNull;

public class AQSessionEvent extends AQAnalyticsBaseEvent {
    @NonNull
    public AQSessionEvent setEndTimestamp(long timestamp) {
        _attr.put("date_end", timestamp + "");
        // Duration is end minus start, in the same unit as the timestamps: start 1000 and end 4000
        // give "3000". It is negative if the end is earlier than the start.
        _attr.put("duration", (timestamp - _creationDate) + "");

        return this;
    }
}
