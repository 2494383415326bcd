package com.ralvavan.storekit.controller.interfaces.subscription;

import android.app.Activity;

import com.ralvavan.dp.kioskkit.listener.product.SubscriptionListener;
import com.ralvavan.dp.kioskkit.model.Product;

/**
 * Starts a subscription to a product for a title (fromView names the screen for tracking), with the
 * outcome delivered to the listener.
 */
public interface ItemSubscriptionControllerInterface {
    void subscribe(Activity activity, final Product product, String titleId, String fromView, final SubscriptionListener subscriptionListener);
}
