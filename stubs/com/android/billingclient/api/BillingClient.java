/*
 * Stand-in for Play Billing's client (a billing service, not reachable here). It answers unpaid:
 * the connection sets up OK, item details come only for products a test has registered, there are
 * no purchases and the history is empty, and a purchase flow ends without a purchase (user
 * cancelled). Answers are given at once, on the caller's thread.
 *
 * TEST-ONLY HOOK: registerProduct, addPurchase, addPendingPurchase, setServiceResponse and reset
 * are for tests alone; the app never calls them. Only a test's own addPurchase makes a purchase:
 * the purchase is then in its product type's history, and a purchase flow for its product ends
 * with it. addPendingPurchase makes one that is not paid yet.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static final Map<String, SkuDetails> sProducts = new LinkedHashMap<>();
    private static final List<Purchase> sPurchases = new ArrayList<>();
    private static int sServiceResponse = BillingResponseCode.OK;

    private final PurchasesUpdatedListener _listener;
    private boolean _connected;

    private BillingClient(PurchasesUpdatedListener listener) {
        _listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener _listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            _listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(_listener);
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        _connected = sServiceResponse == BillingResponseCode.OK;
        // Never calls onBillingServiceDisconnected, which Play calls when the connection drops.
        listener.onBillingSetupFinished(new BillingResult(sServiceResponse));
    }

    /** The code a call answers: the service's, or disconnected before a successful set-up. */
    private int answer() {
        return _connected ? sServiceResponse : BillingResponseCode.SERVICE_DISCONNECTED;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        if (answer() != BillingResponseCode.OK) {
            listener.onSkuDetailsResponse(new BillingResult(answer()), null);
            return;
        }
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params._skus) {
            SkuDetails details = sProducts.get(sku);
            if (details != null && details.getType().equals(params._type)) {
                found.add(details);
            }
        }
        listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found);
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        if (answer() != BillingResponseCode.OK) {
            listener.onPurchaseHistoryResponse(new BillingResult(answer()), null);
            return;
        }
        List<PurchaseHistoryRecord> history = new ArrayList<>();
        // Lists every purchase, consumed too; Play lists only the latest per product.
        for (Purchase purchase : sPurchases) {
            if (purchase._type.equals(skuType)) {
                history.add(purchase);
            }
        }
        listener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK), history);
    }

    /** Shows no purchase screen: the flow ends with a test's purchase of the item, else cancelled. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (answer() != BillingResponseCode.OK) {
            return new BillingResult(answer());
        }
        Purchase purchase = find(params._skuDetails.getSku());
        // An owned, unconsumed item ends OK with that purchase; Play answers ITEM_ALREADY_OWNED.
        if (purchase != null && !purchase._consumed) {
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            _listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), purchases);
        } else {
            _listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        // Unlike Play, answers without checking the connection or service code.
        Purchase purchase = find(params._purchaseToken);
        if (purchase == null || purchase._consumed) {
            listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.ITEM_NOT_OWNED));
            return;
        }
        purchase._acknowledged = true;
        listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
    }

    /** Only an owned in-app item can be consumed; a subscription can't. */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        Purchase purchase = find(params._purchaseToken);
        int code = BillingResponseCode.OK;
        if (purchase == null || purchase._consumed) {
            code = BillingResponseCode.ITEM_NOT_OWNED;
        } else if (!SkuType.INAPP.equals(purchase._type)) {
            code = BillingResponseCode.DEVELOPER_ERROR;
        } else {
            purchase._consumed = true;
        }
        listener.onConsumeResponse(new BillingResult(code), params._purchaseToken);
    }

    /** The purchase with this purchase token or product id, or null. */
    private static Purchase find(String tokenOrSku) {
        // Matching a product id as a token is stub-only; Play matches tokens.
        for (Purchase purchase : sPurchases) {
            if (purchase.getPurchaseToken().equals(tokenOrSku) || purchase.getSku().equals(tokenOrSku)) {
                return purchase;
            }
        }
        return null;
    }

    // ----- Test-only hook (see the top of this file) -----

    /** Test-only: makes a product's details available. */
    public static void registerProduct(String sku, String skuType, String title, String price) {
        sProducts.put(sku, new SkuDetails(sku, skuType, title, price));
    }

    /** Test-only: the user has bought this registered product; returns the (unsigned) purchase. */
    public static Purchase addPurchase(String sku) {
        String token = UUID.randomUUID().toString();
        String json = "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token + "\",\"purchaseState\":0}";
        Purchase purchase = new Purchase(sku, sProducts.get(sku).getType(), token, json);
        sPurchases.add(purchase);
        return purchase;
    }

    /** Test-only: the user has started buying this registered product, and not paid yet. */
    public static Purchase addPendingPurchase(String sku) {
        Purchase purchase = addPurchase(sku);
        purchase._state = Purchase.PurchaseState.PENDING;
        return purchase;
    }

    /** Test-only: the code set-ups and later calls answer (OK by default). */
    public static void setServiceResponse(int responseCode) {
        sServiceResponse = responseCode;
    }

    /** Test-only: back to no products, no purchases and a service answering OK. */
    public static void reset() {
        sProducts.clear();
        sPurchases.clear();
        sServiceResponse = BillingResponseCode.OK;
    }
}
