package com.ralvavan.dp.kioskkit.model;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A subscription offer (its id is the offer id): the store item sold, its period and the titles it
 * opens, and whether the user holds it.
 */
public class Product extends CatalogueEntity {

    private final Sku _sku;
    private final String _subscriptionInterval;
    private final boolean _subscribed;
    private final List<String> _titleIDs;

    @SuppressWarnings("unchecked")
    public Product(@NonNull Map<String, Object> map) {
        super(map);
        // A missing or non-map "sku" gives a Sku built from an empty map. getSku is then not null,
        // but its id and price are.
        _sku = new Sku(map.get("sku") instanceof Map ? (Map<String, Object>) map.get("sku") : Collections.emptyMap());
        _subscriptionInterval = text(map, "interval");
        // Only a Boolean true counts; the text "true" or the number 1 gives false.
        _subscribed = Boolean.TRUE.equals(map.get("subscribed"));
        // Empty, never null, when "titleIds" is absent.
        _titleIDs = texts(map, "titleIds");
    }

    public Sku getSku() {
        return _sku;
    }

    /** @return the period (e.g. "1 month", "1 year"). */
    public String getSubscriptionInterval() {
        return _subscriptionInterval;
    }

    public boolean isSubscribed() {
        return _subscribed;
    }

    public List<String> getTitleIDs() {
        return _titleIDs;
    }
}
