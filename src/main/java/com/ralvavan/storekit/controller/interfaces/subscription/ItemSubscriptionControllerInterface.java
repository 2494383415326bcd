package com.ralvavan.storekit.controller.interfaces.subscription;

import android.app.Activity;

import com.ralvavan.dp.kioskkit.listener.product.SubscriptionListener;
import com.ralvavan.dp.kioskkit.model.Product;

/**
 * Starts a subscription to a product plan for a title, with the outcome delivered to the listener.
 */
public interface ItemSubscriptionControllerInterface {
    void subscribe(Activity activity, final Product product, String planId, String titleId, final SubscriptionListener subscriptionListener);
}
