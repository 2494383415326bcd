package com.ralvavan.dp.kioskkit.model;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * What the store sells for a product: its store id and price.
 */
public class Sku extends CatalogueEntity {

    private final String _price;

    /**
     * The sku map's "id" becomes this entity's id.
     */
    public Sku(@NonNull Map<String, Object> map) {
        super(map);
        // Null when the map has no "price".
        _price = text(map, "price");
    }

    /** @return the price as the store shows it (e.g. "4.99 EUR"). */
    public String getPrice() {
        return _price;
    }
}
