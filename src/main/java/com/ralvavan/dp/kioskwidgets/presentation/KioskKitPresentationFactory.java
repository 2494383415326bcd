/*
 * Builds the subscription and search presentations lazily, once each per factory. Each is wired
 * with managers taken from StoreKit's manager factory rather than new ones, so the presentations
 * share their managers with the rest of the app. The subscription presentation gets the issue,
 * title and subscription managers; the search one gets the issue, title and category managers.
 */
package com.ralvavan.dp.kioskwidgets.presentation;

import android.content.Context;

import com.ralvavan.dp.kioskwidgets.manager.KioskKitManagerFactory;
import com.ralvavan.dp.kioskwidgets.presentation.search.SearchPresentationImpl;
import com.ralvavan.dp.kioskwidgets.presentation.search.SearchPresentationInterface;
import com.ralvavan.dp.kioskwidgets.presentation.subscription.SubscriptionPresentationImpl;
import com.ralvavan.dp.kioskwidgets.presentation.subscription.SubscriptionPresentationInterface;
import com.ralvavan.storekit.StoreKit;

/**
 * Creates the kiosk's presentations (search, subscription) over the app's managers.
 */
public class KioskKitPresentationFactory {

    protected final Context _context;

    private SubscriptionPresentationInterface _subscriptionPresentation;
    private SearchPresentationInterface _searchPresentation;

    public KioskKitPresentationFactory(Context context) {
        _context = context.getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls create and wire a single presentation.
     */
    public synchronized SubscriptionPresentationInterface getSubscriptionPresentation() {
        if (_subscriptionPresentation == null) {
            // Read at the first call, so StoreKit's manager factory must exist by then. The
            // managers are set right after creation, before the presentation is returned.
            KioskKitManagerFactory managers = StoreKit.getInstance().getKioskKitManagerFactory();
            _subscriptionPresentation = new SubscriptionPresentationImpl();
            _subscriptionPresentation.setIssueManager(managers.getIssueManager());
            _subscriptionPresentation.setTitleManager(managers.getTitleManager());
            _subscriptionPresentation.setSubscriptionManager(managers.getSubscriptionManager());
        }
        return _subscriptionPresentation;
    }

    public synchronized SearchPresentationInterface getSearchPresentation() {
        if (_searchPresentation == null) {
            KioskKitManagerFactory managers = StoreKit.getInstance().getKioskKitManagerFactory();
            _searchPresentation = new SearchPresentationImpl();
            _searchPresentation.setIssueManager(managers.getIssueManager());
            _searchPresentation.setTitleManager(managers.getTitleManager());
            _searchPresentation.setCategoryManager(managers.getCategoryManager());
        }
        return _searchPresentation;
    }
}
