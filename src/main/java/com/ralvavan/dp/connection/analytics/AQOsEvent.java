/*
 * Analytics event that records the running OS under os_used as "Android " followed by
 * Build.VERSION.RELEASE.
 */
package com.ralvavan.dp.connection.analytics;

import android.os.Build;

import androidx.annotation.NonNull;

public class AQOsEvent extends AQAnalyticsBaseEvent {
    @NonNull
    public AQOsEvent setOsVersion() {
        _attr.put("os_used", "Android " + Build.VERSION.RELEASE);
        return this;
    }
}
