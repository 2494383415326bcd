package com.ralvavan.dp.kioskwidgets.manager.subscription.interfaces;

import android.app.Activity;

import com.ralvavan.dp.connection.callback.Callback;
import com.ralvavan.dp.kioskkit.listener.product.SubscriptionListener;
import com.ralvavan.dp.kioskkit.model.Product;

import java.util.List;

/**
 * Subscriptions: the offers, and buying one through the store, recorded by the backend.
 */
public interface SubscriptionManagerInterface {

    /** All the offers, each saying whether the user holds it (flags as for the catalogue). */
    void retrieveProducts(int flags, Callback<List<Product>> callback);

    /** Buys the product of the offer; the outcome goes to the listener with the product and offer id. */
    void subscribe(Activity activity, Product product, String offerId, SubscriptionListener listener);

    /** Finds the offer's product, then buys it (an unknown offer answers ERROR with no product). */
    void subscribe(Activity activity, String offerId, SubscriptionListener listener);

    /** Forgets the offers held. */
    void invalidateCaches();
}
