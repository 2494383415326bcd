/*
 * Stand-in for Play Billing's purchase (see BillingClient): only a test's addPurchase makes one.
 * It is unsigned (the stand-in has no signing key).
 */
package com.android.billingclient.api;

public class Purchase extends PurchaseHistoryRecord {

    public interface PurchaseState {
        int PURCHASED = 1;
    }

    final String _type;
    boolean _acknowledged;
    boolean _consumed;

    Purchase(String sku, String type, String purchaseToken, String originalJson) {
        super(sku, purchaseToken, originalJson);
        _type = type;
    }

    public String getSignature() {
        return "";
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return _acknowledged;
    }
}
