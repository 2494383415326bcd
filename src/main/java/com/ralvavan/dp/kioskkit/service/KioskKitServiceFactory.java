/*
 * Hands out four services, each built on the first call to its getter and returned again on every
 * later call to the same factory. Each service gets the application context taken in the
 * constructor rather than the caller's context. The getters are synchronized on the factory, so
 * two threads asking at once for a service not yet built receive the same object.
 */
package com.ralvavan.dp.kioskkit.service;

import android.content.Context;

import com.ralvavan.dp.kioskkit.service.account.AccountService;
import com.ralvavan.dp.kioskkit.service.account.interfaces.AccountServiceInterface;
import com.ralvavan.dp.kioskkit.service.readinghistory.ReadingHistoryService;
import com.ralvavan.dp.kioskkit.service.subscription.SubscriptionService;
import com.ralvavan.dp.kioskkit.service.title.TitleService;
import com.ralvavan.dp.kioskkit.service.title.interfaces.TitleServiceInterface;

/**
 * Creates the kiosk kit's services, once each, for the app.
 */
public class KioskKitServiceFactory {

    protected final Context _context;

    private AccountServiceInterface _accountService;
    private TitleServiceInterface _titleService;
    private SubscriptionService _subscriptionService;
    private ReadingHistoryService _readingHistoryService;

    public KioskKitServiceFactory(Context context) {
        _context = context.getApplicationContext();
    }

    /**
     * The null check and the creation run under the factory's lock. Without it, two first calls
     * could each build an AccountService and get different instances.
     */
    public synchronized AccountServiceInterface getAccountService() {
        if (_accountService == null) {
            _accountService = new AccountService(_context);
        }
        return _accountService;
    }

    public synchronized TitleServiceInterface getTitleService() {
        if (_titleService == null) {
            _titleService = new TitleService(_context);
        }
        return _titleService;
    }

    public synchronized SubscriptionService getSubscriptionService() {
        if (_subscriptionService == null) {
            _subscriptionService = new SubscriptionService(_context);
        }
        return _subscriptionService;
    }

    public synchronized ReadingHistoryService getReadingHistoryService() {
        if (_readingHistoryService == null) {
            _readingHistoryService = new ReadingHistoryService(_context);
        }
        return _readingHistoryService;
    }
}
