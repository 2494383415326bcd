/*
 * Analytics event that records the screen size under resolution_used as width-x-height text.
 */
package com.ralvavan.dp.connection.analytics;

import android.graphics.Point;

import androidx.annotation.NonNull;

public class AQResolution extends AQAnalyticsBaseEvent {

    @NonNull
    public AQResolution setResolution(Point resolution) {
        // A Point of (1080, 1920) is stored as "1080x1920".
        _attr.put("resolution_used", resolution.x + "x" + resolution.y);
        return this;
    }
}
