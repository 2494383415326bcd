package com.ralvavan.dp.kioskkit.service.subscription;

import android.content.Context;

import com.ralvavan.dp.connection.CCService;
import com.ralvavan.dp.connection.ConnectionManager;
import com.ralvavan.dp.connection.callback.Callback;
import com.ralvavan.dp.connection.request.manager.CatalogueRequestManager;
import com.ralvavan.dp.kioskkit.model.Product;
import com.ralvavan.dp.kioskkit.service.CachedCatalogue;
import com.ralvavan.store.inapp.model.PurchaseData;
import com.ralvavan.store.inapp.model.TransactionData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The subscription offers (products) and the subscriptions the user takes, over the backend.
 */
public class SubscriptionService {

    private final Context _context;
    private final CachedCatalogue _products;

    public SubscriptionService(Context context) {
        _context = context.getApplicationContext();
        // The "products" name keeps these entries apart from other catalogues' caches.
        _products = new CachedCatalogue(context, "products");
    }

    /** All the offers, each saying whether the user holds it. */
    public void retrieveProducts(int flags, Callback<List<Product>> callback) {
        // Empty payload and no ids filter: every offer. -1 is passed as the limit.
        _products.retrieve(flags, CCService.APP_PRODUCT_GET_FROM_SKU, new HashMap<>(), null, -1, Product::new, callback);
    }

    /** The offer with that id (see {@link CachedCatalogue#retrieveById}). */
    public void retrieveProduct(String offerId, int flags, Callback<Product> callback) {
        _products.retrieveById(flags, CCService.APP_PRODUCT_GET_FROM_SKU, offerId, Product::new, callback);
    }

    /**
     * Has the backend check the store's receipt of the offer's purchase and give the user the
     * subscription. The answer is true when the user held it already.
     */
    public void subscribe(String offerId, PurchaseData purchase, final Callback<Boolean> callback) {
        // The backend reads these keys as they stand, so renaming them breaks the request.
        Map<String, Object> payload = new HashMap<>();
        payload.put("offerId", offerId);
        payload.put("receipt", purchase.getReceipJson());
        payload.put("signature", purchase.getSignature());
        // On error or an empty answer the result is false. Callers must check the error before
        // reading false as "newly subscribed".
        new CatalogueRequestManager(ConnectionManager.getInstance(_context)).request(CCService.TITLE_SUBSCRIBE, payload,
                (response, code, error) -> callback.callback(response != null && Boolean.TRUE.equals(response.get("alreadySubscribed")), code, error));
    }

    /**
     * Has the backend check the store's receipts of restored purchases and give the user back the
     * offers they are for. The answer is how many offers it gave back.
     */
    public void restore(List<TransactionData> transactions, final Callback<Integer> callback) {
        // An empty list still sends a request, with an empty "receipts" array.
        List<Map<String, Object>> receipts = new ArrayList<>();
        for (TransactionData transaction : transactions) {
            Map<String, Object> receipt = new HashMap<>();
            receipt.put("receipt", transaction.getReceipJson());
            receipt.put("signature", transaction.getSignature());
            receipts.add(receipt);
        }
        Map<String, Object> payload = new HashMap<>();
        payload.put("receipts", receipts);
        // The answer is null when the response is missing or "offerIds" is not a list. It is 0
        // only when the backend returns an empty list.
        new CatalogueRequestManager(ConnectionManager.getInstance(_context)).request(CCService.PURCHASE_RESTORE, payload,
                (response, code, error) -> callback.callback(response != null && response.get("offerIds") instanceof List
                        ? ((List<?>) response.get("offerIds")).size() : null, code, error));
    }

    /** Forgets the offers held. */
    public void invalidateCaches() {
        // Both caches are cleared, so no query answer names an offer no longer held.
        _products.invalidateEntities();
        _products.invalidateQueries();
    }
}
