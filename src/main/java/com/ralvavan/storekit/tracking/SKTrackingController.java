package com.ralvavan.storekit.tracking;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ralvavan.afdptemplatemodule.ModuleKiosk;
import com.ralvavan.analyticsmanagerlibrary.DefaultAnalyticsEvent;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.stitch.presentation.service.tracking.GlobalStitchEvent;
import com.ralvavan.stitch.presentation.service.tracking.ITracking;

import java.util.ArrayList;
import java.util.List;

/**
 * The store's tracking: each event goes to the app's analytics dispatcher as an event whose ACTION
 * names its type ("kiosk_event_&lt;type&gt;") and VIEW_NAME is its view, with its metadata and, for a
 * kiosk element event, the offer ("product"), store item ("sku", "price") and title ids ("titles",
 * comma separated).
 */
public class SKTrackingController implements ITracking {

    @Override
    public void onTrackEvent(@NonNull GlobalStitchEvent event) {
        // For example, type 3 gives the ACTION "kiosk_event_3".
        DefaultAnalyticsEvent analyticsEvent = new DefaultAnalyticsEvent()
                .setProperty(DefaultAnalyticsEvent.AnalyticsPropertyKeys.ACTION, "kiosk_event_" + event.getType())
                .setProperty(DefaultAnalyticsEvent.AnalyticsPropertyKeys.VIEW_NAME, event.getCurrentViewName());
        // Null values are skipped, so a missing field is absent from the event rather than sent as
        // null.
        put(analyticsEvent, "metadata", event.getMetadata());
        if (event instanceof KioskElementEvent) {
            KioskElementEvent kioskEvent = (KioskElementEvent) event;
            // A null product or product id leaves "product" out.
            put(analyticsEvent, "product", kioskEvent.getProductRef() == null ? null : kioskEvent.getProductRef().getId());
            put(analyticsEvent, "sku", kioskEvent.getSkuRef() == null ? null : kioskEvent.getSkuRef().getId());
            // "sku" and "price" both come from the store item. Without one, neither is sent.
            put(analyticsEvent, "price", kioskEvent.getSkuRef() == null ? null : kioskEvent.getSkuRef().getPrice());
            if (kioskEvent.getTitlesRef() != null) {
                List<String> titleIds = new ArrayList<>();
                for (Title title : kioskEvent.getTitlesRef()) {
                    titleIds.add(title.getId());
                }
                // For example, ids "a" and "b" give "a,b". An empty list still puts "titles" as
                // "", because only a null list skips it.
                put(analyticsEvent, "titles", TextUtils.join(",", titleIds));
            }
        }
        ModuleKiosk.getInstance().getAnalyticsDispatcher().sendEvent(analyticsEvent);
    }

    /**
     * Only non-null values are added. A later put with the same key replaces the earlier value.
     */
    private static void put(DefaultAnalyticsEvent event, String key, String value) {
        if (value != null) {
            event.getProperties().put(key, value);
        }
    }
}
