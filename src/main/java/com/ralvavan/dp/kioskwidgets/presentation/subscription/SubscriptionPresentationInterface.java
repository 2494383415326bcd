package com.ralvavan.dp.kioskwidgets.presentation.subscription;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvavan.dp.kioskkit.listener.subscription.PurchaseCallbackType;
import com.ralvavan.dp.kioskkit.model.Product;
import com.ralvavan.dp.kioskwidgets.manager.issue.interfaces.IssueManagerInterface;
import com.ralvavan.dp.kioskwidgets.manager.subscription.interfaces.SubscriptionManagerInterface;
import com.ralvavan.dp.kioskwidgets.manager.title.TitleManagerInterface;
import com.ralvavan.dp.kioskwidgets.presentation.consumer.EntityConsumer;

/**
 * Presentation layer for subscriptions: it starts purchases and spreads the outcome to listeners
 * and consumers.
 */
public interface SubscriptionPresentationInterface {

    /**
     * Receives the product, offer ID and result of every subscription attempt.
     */
    public interface SubscriptionPresentationListener {
        public void onSubscribe(@Nullable Product subscription, @Nullable String offerId, @NonNull PurchaseCallbackType purchaseCallbackType);
    }

    /**
     * A consumer that must hear of a subscription even if it was created after the subscription
     * happened; it is identified by its unique consumer ID.
     */
    public interface SubscriptionConsumer extends EntityConsumer {
        /**
         * Method called when a subscription event append in implementation with the presentation interface in parameter.
         */
        public abstract void onNotifySubscriptionOccurred();

    }

    /**
     * Set the IssueManager used for this presentation. The manager must be set only once.
     */
    public void setIssueManager(IssueManagerInterface imi);

    /**
     * Set the TitleManager used for this presentation. The manager must be set only once.
     */
    public void setTitleManager(TitleManagerInterface tmi);

    /**
     * Set the SubscriptionManager used for this presentation. The manager must be set only once.
     */
    public void setSubscriptionManager(SubscriptionManagerInterface smi);

    /**
     * Starts a purchase of a product that is already known; fromView is the view name recorded in
     * tracking events.
     */
    public void subscribe(final Activity activity, final Product subscription, final String offerId, final String fromView,
                          final SubscriptionPresentationListener listener);

    /**
     * Starts a purchase from an offer ID only; the product is only known once the purchase
     * callback runs.
     */
    public void subscribe(final Activity activity, final String offerId, final String fromView,
                          final SubscriptionPresentationListener listener);

    /**
     * Registers a listener for every later subscription event; a listener already registered is
     * not added again.
     */
    public void addListener(SubscriptionPresentationListener listener);

    public void removeListener(SubscriptionPresentationListener listener);

    /**
     * If a subscription occurred before consumer creation, consumer is notified in this method
     */
    public void beNotifiedFromPreviousSubscription(SubscriptionConsumer consumer);
}
