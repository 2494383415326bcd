package com.ralvavan.dp.kioskkit.listener.product;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvavan.dp.kioskkit.listener.subscription.PurchaseCallbackType;
import com.ralvavan.dp.kioskkit.model.Product;

/**
 * Receives the outcome of a subscription: the product (null when unknown) and the offer id.
 */
public interface SubscriptionListener {

    /**
     * purchaseCallbackType is never null, unlike product and offerId.
     */
    void callback(@Nullable Product product, @Nullable String offerId, @NonNull PurchaseCallbackType purchaseCallbackType);
}
