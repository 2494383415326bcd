/*
 * Stand-in for Play Billing's purchase (see BillingClient): only a test's addPurchase makes one.
 * It is unsigned (see PurchaseHistoryRecord).
 */
package com.android.billingclient.api;

/**
 * Play's Purchase does not extend PurchaseHistoryRecord.
 */
public class Purchase extends PurchaseHistoryRecord {

    public interface PurchaseState {
        int PURCHASED = 1;
        int PENDING = 2;
    }

    final String _type;
    boolean _acknowledged;
    boolean _consumed;
    int _state = PurchaseState.PURCHASED;

    Purchase(String sku, String type, String purchaseToken, String originalJson) {
        super(sku, purchaseToken, originalJson);
        _type = type;
    }

    public int getPurchaseState() {
        return _state;
    }

    public boolean isAcknowledged() {
        return _acknowledged;
    }
}
