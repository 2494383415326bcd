/*
 * Starts subscription purchases through the subscription manager, reports each outcome to the
 * caller's listener and every registered listener, and records tracking events for it. A
 * successful purchase clears the subscription, issue and title manager caches together with the
 * set of consumer IDs already notified. Any finished purchase, successful or not, sets a flag that
 * lets consumers created later call beNotifiedFromPreviousSubscription and receive one
 * onNotifySubscriptionOccurred per unique consumer ID. Listeners that are also consumers get their
 * ID recorded during notification, so they are not told again. All three managers must be set
 * before subscribing or tracking, since they are used without null checks.
 */
package com.ralvavan.dp.kioskwidgets.presentation.subscription;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvavan.dp.connection.callback.Callback;
import com.ralvavan.dp.kioskkit.listener.product.SubscriptionListener;
import com.ralvavan.dp.kioskkit.listener.subscription.PurchaseCallbackType;
import com.ralvavan.dp.kioskkit.model.Product;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskwidgets.manager.issue.interfaces.IssueManagerInterface;
import com.ralvavan.dp.kioskwidgets.manager.subscription.interfaces.SubscriptionManagerInterface;
import com.ralvavan.dp.kioskwidgets.manager.title.TitleManagerInterface;
import com.ralvavan.stitch.presentation.service.tracking.ITracking;
import com.ralvavan.storekit.StoreKit;
import com.ralvavan.storekit.tracking.KioskElementEvent;
import com.ralvavan.utils.ServiceLocator;
import com.ralvavan.utils.service.error.ConnectionError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SubscriptionPresentationImpl implements SubscriptionPresentationInterface {

    private IssueManagerInterface _issueManager;

    private SubscriptionManagerInterface _subscriptionManager;

    private TitleManagerInterface _titleManager;

    /**
     * All presentation instances which are notified of subscription event append
     */
    private CopyOnWriteArrayList<SubscriptionPresentationListener> _presentationListeners = new CopyOnWriteArrayList<SubscriptionPresentationListener>();

    /**
     * Unique consumerId which are notified of subscription event append
     */
    private CopyOnWriteArrayList<String> _consumers = new CopyOnWriteArrayList<String>();

    /**
     * true when a subscription event append on this <code>SubscriptionPresentationInterface</code> instance
     */
    private boolean _canNotifyConsumers = false;

    /**
     * Set-once rule: a second call keeps the existing manager and only prints a stack trace,
     * without throwing. The title and subscription setters do the same.
     */
    @Override
    public void setIssueManager(IssueManagerInterface imi) {
        if (_issueManager == null)
            _issueManager = imi;
        else
            new RuntimeException("KioskKit Issue Manager "
                    + _issueManager.getClass()
                    + " has already been set. Set this manager only once when application is starting.")
                    .printStackTrace();
    }

    @Override
    public void setTitleManager(TitleManagerInterface tmi) {
        if (_titleManager == null)
            _titleManager = tmi;
        else
            new RuntimeException("KioskKit Title Manager "
                    + _titleManager.getClass()
                    + " has already been set. Set this manager only once when application is starting.")
                    .printStackTrace();
    }

    @Override
    public void setSubscriptionManager(SubscriptionManagerInterface smi) {
        if (_subscriptionManager == null)
            _subscriptionManager = smi;
        else
            new RuntimeException("KioskKit Subscription Manager "
                    + _subscriptionManager.getClass()
                    + " has already been set. Set this manager only once when application is starting.")
                    .printStackTrace();
    }

    /**
     * The product is known up front here, so the type 10 event is tracked before the purchase
     * starts. The listener must not be null, because the callback calls it without a check.
     */
    @Override
    public void subscribe(final Activity activity, final Product subscription, final String offerId, final String fromView,
                          final SubscriptionPresentationListener listener) {
        trackOnMoreInformationEvent(subscription, offerId, 10, fromView);
        _subscriptionManager.subscribe(activity, subscription, offerId, new com.ralvavan.dp.kioskkit.listener.product.SubscriptionListener() {
            @Override
            public void callback(@Nullable Product subscription, @Nullable String offerId, @NonNull PurchaseCallbackType purchaseCallbackType) {
                // Success records events 11 and 18 and clears caches, and every other outcome
                // records event 12. Each trackOnMoreInformationEvent call fetches titles
                // asynchronously, so these events may be recorded after the listeners below have
                // run.
                if (PurchaseCallbackType.SUCCESS.equals(purchaseCallbackType)) {
                    trackOnMoreInformationEvent(subscription, offerId, 11, fromView);
                    trackOnMoreInformationEvent(subscription, offerId, 18, fromView);
                    invalidateCaches();
                } else {
                    trackOnMoreInformationEvent(subscription, offerId, 12, fromView);
                }
                // Set on every outcome, failures included, and never reset, so later consumers can
                // be notified even when no purchase succeeded.
                _canNotifyConsumers = true;
                // The caller's listener runs first, and registered listeners follow in
                // notifyListeners, after the caches have already been cleared on success.
                listener.onSubscribe(subscription, offerId, purchaseCallbackType);
                notifyListeners(subscription, offerId, purchaseCallbackType);
            }
        });
    }

    /**
     * Only an offer ID is passed, so the product is first known in the callback. That is why event
     * 10 is tracked there, after the purchase outcome, rather than before it as in the other
     * overload.
     */
    @Override
    public void subscribe(final Activity activity, final String offerId, final String fromView, final SubscriptionPresentationListener listener) {
        _subscriptionManager.subscribe(activity, offerId, new SubscriptionListener() {
            @Override
            public void callback(@Nullable Product subscription, @Nullable String offerId, @NonNull PurchaseCallbackType purchaseCallbackType) {
                trackOnMoreInformationEvent(subscription, offerId, 10, fromView);
                if (PurchaseCallbackType.SUCCESS.equals(purchaseCallbackType)) {
                    trackOnMoreInformationEvent(subscription, offerId, 11, fromView);
                    trackOnMoreInformationEvent(subscription, offerId, 18, fromView);
                    invalidateCaches();
                } else {
                    trackOnMoreInformationEvent(subscription, offerId, 12, fromView);
                }
                _canNotifyConsumers = true;
                listener.onSubscribe(subscription, offerId, purchaseCallbackType);
                notifyListeners(subscription, offerId, purchaseCallbackType);
            }
        });
    }

    /**
     * Invalidate SubscriptionManager, TitleManager, IssueManager and consumers cache
     */
    private void invalidateCaches() {
        // Clearing _consumers last lets every consumer be notified once more through
        // beNotifiedFromPreviousSubscription after each successful purchase.
        _subscriptionManager.invalidateCaches();
        _issueManager.invalidateCaches();
        _titleManager.invalidateCaches();
        _consumers.clear();
    }

    /**
     * Notify listeners of subscription event
     */
    private void notifyListeners(@Nullable Product subscription, @Nullable String offerId, @NonNull PurchaseCallbackType purchaseCallbackType) {
        // CopyOnWriteArrayList iterates over a snapshot, so a listener that adds or removes
        // listeners inside onSubscribe does not disturb this loop.
        for (SubscriptionPresentationListener listener : _presentationListeners) {
            listener.onSubscribe(subscription, offerId, purchaseCallbackType);
            // Recording the consumer's ID here means a later beNotifiedFromPreviousSubscription
            // from the same consumer finds the ID and skips onNotifySubscriptionOccurred.
            if (listener instanceof SubscriptionConsumer) {
                addConsumer((SubscriptionConsumer) listener);
            }
        }
    }

    @Override
    public void addListener(SubscriptionPresentationListener listener) {
        // Duplicates are rejected by equals, so a listener registered twice is still called once
        // per event.
        if (!_presentationListeners.contains(listener)) {
            _presentationListeners.add(listener);
        }
    }


    @Override
    public void removeListener(SubscriptionPresentationListener listener) {
        if (_presentationListeners != null)
            _presentationListeners.remove(listener);
    }

    @Override
    public void beNotifiedFromPreviousSubscription(SubscriptionConsumer consumer) {
        // Until some subscribe callback has run, this does nothing and records no ID, so the
        // consumer is not marked as notified.
        if (_canNotifyConsumers) {
            if (addConsumer(consumer))
                consumer.onNotifySubscriptionOccurred();
        }
    }

    /**
     * If the unique consumer ID of <code>consumer</code> isn't known yet, add it to <code>_consumers</code> and return true
     *
     * @return If consumer is new
     */
    private boolean addConsumer(SubscriptionConsumer consumer) {
        // Consumers are keyed by their unique ID, not by instance. Two objects that return the
        // same ID count as one, so only the first of them is notified.
        String consumerKey = consumer.getUniqueConsumerID();
        boolean isNew = false;
        // For example, the first call with ID "a" adds it and returns true, and a second call with
        // "a" returns false until invalidateCaches clears the list.
        if (!_consumers.contains(consumerKey)) {
            _consumers.add(consumerKey);
            isNew = true;
        }
        return isNew;
    }

    /**
     * Track a kiosk element event of the given type for the subscription and its titles.
     */
    public void trackOnMoreInformationEvent(@Nullable Product subscription, @Nullable String offerId, final int type, final String fromView) {
        // A null product skips tracking entirely, which can happen in the callbacks, where
        // subscription is nullable.
        if (subscription != null) {
            // The event is sent only from this callback, once the titles for the product's title
            // IDs have been fetched. The titles list may be null and is passed to the event as is.
            _titleManager.retrieveTitlesByBundleIDs(subscription.getTitleIDs(), 1, false, 0, 0, new Callback<List<Title>>() {
                @Override
                public void callback(@Nullable List<Title> titles, int errorCode, @NonNull ConnectionError connectionError) {
                    ITracking tracking = StoreKit.getInstance().getStoreKitControllerFactory().getSKTrackingController();
                    KioskElementEvent kioskElementEvent = ServiceLocator.getInstance().getService(KioskElementEvent.class);
                    // When no KioskElementEvent service is registered, nothing is tracked and no
                    // error is raised.
                    if (kioskElementEvent != null) {
                        kioskElementEvent.setTitlesRef(titles).setProductRef(subscription).setSkuRef(subscription.getSku()).setCurrentViewName(fromView).setType(type);
                        tracking.onTrackEvent(kioskElementEvent);
                    }
                }
            });
        }
    }
}
