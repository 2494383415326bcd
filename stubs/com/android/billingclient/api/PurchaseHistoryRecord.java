/*
 * Stand-in for Play Billing's purchase history record (see BillingClient): a test's purchase as
 * the history lists it. It is unsigned (the stand-in has no signing key).
 */
package com.android.billingclient.api;

public class PurchaseHistoryRecord {

    private final String _sku;
    private final String _purchaseToken;
    private final String _originalJson;

    PurchaseHistoryRecord(String sku, String purchaseToken, String originalJson) {
        _sku = sku;
        _purchaseToken = purchaseToken;
        _originalJson = originalJson;
    }

    public String getSku() {
        return _sku;
    }

    public String getPurchaseToken() {
        return _purchaseToken;
    }

    public String getOriginalJson() {
        return _originalJson;
    }

    public String getSignature() {
        // Always empty; Play gives the purchase's signature.
        return "";
    }
}
