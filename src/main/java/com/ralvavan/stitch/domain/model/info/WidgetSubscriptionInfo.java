package com.ralvavan.stitch.domain.model.info;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * A subscription container (type SUBSCRIPTION): its children are what non-subscribers (order 0)
 * and subscribers (order 1) see; reads "hideSubscription".
 */
public class WidgetSubscriptionInfo extends WidgetContainerInfo {

    private final boolean _hideSubscription;

    WidgetSubscriptionInfo(@NonNull JSONObject json, int position) {
        // Children are read by WidgetContainerInfo first; a missing flag reads as false.
        super(json, position);
        _hideSubscription = json.optBoolean("hideSubscription");
    }

    public boolean hideSubscription() {
        return _hideSubscription;
    }
}
