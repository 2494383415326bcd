package com.ralvavan.storekit.controller.implement;

import android.app.Activity;

import com.ralvavan.dp.kioskkit.listener.product.SubscriptionListener;
import com.ralvavan.dp.kioskkit.model.Product;
import com.ralvavan.storekit.StoreKit;
import com.ralvavan.storekit.controller.interfaces.subscription.ItemSubscriptionControllerInterface;

/**
 * Subscribes to an offer through the app's subscription presentation (the product's id is the
 * offer's), which buys it through the store and records it with the backend.
 */
public class ItemSubscriptionControllerImpl implements ItemSubscriptionControllerInterface {

    @Override
    public void subscribe(Activity activity, final Product product, String titleId, String fromView, final SubscriptionListener subscriptionListener) {
        // product must not be null, since its id is read here. Its id is passed as the offer id,
        // and the presentation answers straight through the listener's callback.
        StoreKit.getInstance().getKioskKitPresentationFactory().getSubscriptionPresentation()
                .subscribe(activity, product, product.getId(), fromView, subscriptionListener::callback);
    }
}
