/*
 * Analytics event that adds the device name under device_used to the base event attributes.
 */
package com.ralvavan.dp.connection.analytics;

import androidx.annotation.NonNull;

public class AQDeviceEvent extends AQAnalyticsBaseEvent {
    @NonNull
    public AQDeviceEvent setDeviceName(String deviceName) {
        _attr.put("device_used", deviceName);
        return this;
    }
}
