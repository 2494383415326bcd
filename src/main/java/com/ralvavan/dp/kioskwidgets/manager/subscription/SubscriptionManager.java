/*
 * Buys a subscription in three steps: it checks the connection and the device's billing support,
 * asks the store's billing to take the payment for the product's SKU, and then sends the purchase
 * data to the subscription service for the backend to record. The offer-id variant first fetches
 * the product from the backend and then joins the same path. Every outcome reaches the
 * SubscriptionListener as a PurchaseCallbackType, and outcomeOf turns backend errors into SUCCESS,
 * CONNECTIVITY_ERROR or ERROR.
 */
package com.ralvavan.dp.kioskwidgets.manager.subscription;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.ralvavan.dp.connection.callback.Callback;
import com.ralvavan.dp.kioskkit.listener.product.SubscriptionListener;
import com.ralvavan.dp.kioskkit.listener.subscription.PurchaseCallbackType;
import com.ralvavan.dp.kioskkit.model.Product;
import com.ralvavan.dp.kioskkit.service.subscription.SubscriptionService;
import com.ralvavan.dp.kioskwidgets.manager.subscription.interfaces.SubscriptionManagerInterface;
import com.ralvavan.store.inapp.InAppManager;
import com.ralvavan.store.inapp.InAppManagerFactory;
import com.ralvavan.store.inapp.model.PurchaseData;
import com.ralvavan.utils.Internet;
import com.ralvavan.utils.service.error.ConnectionError;

import java.util.HashMap;
import java.util.List;

/**
 * Buys subscriptions through the store's billing (InAppManager): the store takes the payment, then
 * the backend checks the receipt and records the subscription.
 */
public class SubscriptionManager implements SubscriptionManagerInterface {

    private final Context _context;
    private final SubscriptionService _subscriptionService;

    public SubscriptionManager(Context context, SubscriptionService subscriptionService) {
        _context = context.getApplicationContext();
        _subscriptionService = subscriptionService;
    }

    @Override
    public void retrieveProducts(int flags, Callback<List<Product>> callback) {
        _subscriptionService.retrieveProducts(flags, callback);
    }

    @Override
    public void subscribe(final Activity activity, final String offerId, final SubscriptionListener listener) {
        // FLAG_WEBSERVICE asks the backend for the product. When no product comes back, the
        // listener gets a null product and the outcome of the lookup's error.
        _subscriptionService.retrieveProduct(offerId, Callback.FLAG_WEBSERVICE, (product, flags, error) -> {
            if (product != null) {
                subscribe(activity, product, offerId, listener);
            } else {
                listener.callback(null, offerId, outcomeOf(error));
            }
        });
    }

    @Override
    public void subscribe(final Activity activity, final Product product, final String offerId, final SubscriptionListener listener) {
        // This check runs first, so with no connection neither billing nor the backend is touched.
        if (!Internet.checkInternetConnection(_context)) {
            listener.callback(product, offerId, PurchaseCallbackType.CONNECTIVITY_ERROR);
            return;
        }
        InAppManager inAppManager = InAppManagerFactory.create(_context);
        // When the factory gives no manager, the purchase ends with ERROR before billing is asked.
        if (inAppManager == null) {
            listener.callback(product, offerId, PurchaseCallbackType.ERROR);
            return;
        }
        inAppManager.requestInAppBillingSupported((manager, supported, sandboxMode) -> {
            if (!supported) {
                listener.callback(product, offerId, PurchaseCallbackType.ERROR);
                return;
            }
            // Sent with the purchase: the offer id and, when the product lists titles, only the
            // first of them.
            HashMap<String, String> payload = new HashMap<>();
            payload.put("subscriptionId", offerId);
            if (!product.getTitleIDs().isEmpty()) {
                payload.put("titleId", product.getTitleIDs().get(0));
            }
            manager.requestPurchase(activity, product.getSku().getId(), InAppManager.InAppItemType.subs, payload,
                    new InAppManager.InAppBillingPurchaseListener() {
                        @Override
                        public void onRequestShouldBeValidated(PurchaseData purchaseData) {
                            // Only a TRUE answer counts as already subscribed; null or false falls
                            // through to the error's outcome, which is SUCCESS when the error
                            // counts as success.
                            _subscriptionService.subscribe(offerId, purchaseData, (alreadySubscribed, code, error) -> listener.callback(product, offerId,
                                    Boolean.TRUE.equals(alreadySubscribed) ? PurchaseCallbackType.ALREADY_BOUGHT : outcomeOf(error)));
                        }

                        @Override
                        public void onInAppPurchaseError(int errorCode, String errorMessage, boolean storeInformedUser) {
                            // Store error codes map this way: 2 or 5 give ALREADY_BOUGHT, 3 gives
                            // CANCEL, and any other code gives ERROR. storeInformedUser does not
                            // change the outcome.
                            listener.callback(product, offerId, errorCode == 2 || errorCode == 5 ? PurchaseCallbackType.ALREADY_BOUGHT
                                    : errorCode == 3 ? PurchaseCallbackType.CANCEL : PurchaseCallbackType.ERROR);
                        }
                    });
        });
    }

    /** @return SUCCESS, CONNECTIVITY_ERROR when the backend gave no answer, else ERROR. */
    private static PurchaseCallbackType outcomeOf(@NonNull ConnectionError error) {
        if (ConnectionError.isSuccess(error)) {
            return PurchaseCallbackType.SUCCESS;
        }
        // For example, an error of code 0 gives CONNECTIVITY_ERROR, while code 500 or any other
        // non-zero code gives ERROR.
        return error.getCode() == 0 ? PurchaseCallbackType.CONNECTIVITY_ERROR : PurchaseCallbackType.ERROR;
    }

    @Override
    public void invalidateCaches() {
        // This delegates to the service's own cache.
        _subscriptionService.invalidateCaches();
    }
}
