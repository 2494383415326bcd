/*
 * Hands out the kiosk's four managers, each built on first request and then returned again by
 * every later call on the same factory. The issue and category managers are built over the
 * application context, while the title and subscription managers take their services from
 * StoreKit's service factory, so StoreKit must be ready before those getters are first called.
 */
package com.ralvavan.dp.kioskwidgets.manager;

import android.content.Context;

import com.ralvavan.dp.kioskwidgets.manager.category.CategoryManager;
import com.ralvavan.dp.kioskwidgets.manager.category.interfaces.CategoryManagerInterface;
import com.ralvavan.dp.kioskwidgets.manager.issue.IssueManager;
import com.ralvavan.dp.kioskwidgets.manager.issue.interfaces.IssueManagerInterface;
import com.ralvavan.dp.kioskwidgets.manager.subscription.SubscriptionManager;
import com.ralvavan.dp.kioskwidgets.manager.subscription.interfaces.SubscriptionManagerInterface;
import com.ralvavan.dp.kioskwidgets.manager.title.TitleManager;
import com.ralvavan.dp.kioskwidgets.manager.title.TitleManagerInterface;
import com.ralvavan.storekit.StoreKit;

/**
 * Creates the kiosk's managers (issues, titles, categories, subscriptions), once each, for the app.
 */
public class KioskKitManagerFactory {

    protected final Context _context;

    private IssueManagerInterface _issueManager;
    private TitleManagerInterface _titleManager;
    private CategoryManagerInterface _categoryManager;
    private SubscriptionManagerInterface _subscriptionManager;

    public KioskKitManagerFactory(Context context) {
        // Keeping the application context rather than the one given lets the managers outlive any
        // activity that creates the factory.
        _context = context.getApplicationContext();
    }

    /**
     * Synchronized so that two threads asking at once get the same manager instead of each
     * building one; the other getters follow the same check-then-create rule.
     */
    public synchronized IssueManagerInterface getIssueManager() {
        if (_issueManager == null) {
            _issueManager = new IssueManager(_context);
        }
        return _issueManager;
    }

    public synchronized TitleManagerInterface getTitleManager() {
        if (_titleManager == null) {
            _titleManager = new TitleManager(StoreKit.getInstance().getKioskKitServiceFactory().getTitleService());
        }
        return _titleManager;
    }

    public synchronized CategoryManagerInterface getCategoryManager() {
        if (_categoryManager == null) {
            _categoryManager = new CategoryManager(_context);
        }
        return _categoryManager;
    }

    public synchronized SubscriptionManagerInterface getSubscriptionManager() {
        if (_subscriptionManager == null) {
            _subscriptionManager = new SubscriptionManager(_context, StoreKit.getInstance().getKioskKitServiceFactory().getSubscriptionService());
        }
        return _subscriptionManager;
    }
}
