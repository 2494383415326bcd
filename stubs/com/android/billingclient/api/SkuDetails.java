/*
 * Stand-in for Play Billing's item details (see BillingClient): a product a test registered.
 */
package com.android.billingclient.api;

public class SkuDetails {

    private final String _sku;
    private final String _type;
    private final String _title;
    private final String _price;

    SkuDetails(String sku, String type, String title, String price) {
        _sku = sku;
        _type = type;
        _title = title;
        _price = price;
    }

    public String getSku() {
        return _sku;
    }

    public String getType() {
        return _type;
    }

    public String getTitle() {
        return _title;
    }

    /**
     * Empty in this stub, as is getIconUrl; Play Billing gives the product's own description and
     * icon.
     */
    public String getDescription() {
        return "";
    }

    public String getPrice() {
        return _price;
    }

    public String getIconUrl() {
        return "";
    }
}
