package com.ralvavan.store.inapp.model;

/**
 * A store product's details.
 */
public class ItemData {

    /**
     * Immutable: every field is set once, in the constructor.
     */
    private final String _sku;
    private final String _title;
    private final String _description;
    private final String _price;
    private final String _iconUrl;
    private final String _type;

    /**
     * Values are stored as given; none is checked or required, so any may be null.
     */
    public ItemData(String sku, String title, String description, String price, String iconUrl, String type) {
        _sku = sku;
        _title = title;
        _description = description;
        _price = price;
        _iconUrl = iconUrl;
        _type = type;
    }

    public String getSku() {
        return _sku;
    }

    public String getTitle() {
        return _title;
    }

    public String getDescription() {
        return _description;
    }

    /** The price as the store formats it. */
    public String getPrice() {
        return _price;
    }

    public String getIconUrl() {
        return _iconUrl;
    }

    /** The store's item type ("subs" or "inapp" for Google). */
    public String getType() {
        return _type;
    }
}
