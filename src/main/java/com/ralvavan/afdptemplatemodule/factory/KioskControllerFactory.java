/*
 * Creates controllers on first request and reuses them afterwards. Both caching getters are
 * synchronized, so two threads cannot each create one. The analytics dispatcher is not cached:
 * each call reads it from the app, so it is null until the app has set it.
 */
package com.ralvavan.afdptemplatemodule.factory;

import android.content.Context;

import com.ralvavan.afdptemplatemodule.ModuleKiosk;
import com.ralvavan.afdptemplatemodule.ModuleSharedPrefManager;
import com.ralvavan.analyticsmanagerlibrary.AnalyticsDispatcherInterface;
import com.ralvavan.dp.kioskwidgets.account.AccountController;
import com.ralvavan.dp.kioskwidgets.account.AccountControllerInterface;

/**
 * Hands out the module's controllers, each created once, when first asked for.
 */
public class KioskControllerFactory {

    protected final Context _context;

    private AccountControllerInterface _accountController;
    private ModuleSharedPrefManager _sharedPrefManager;

    public KioskControllerFactory(Context context) {
        // Keeps the application context, so controllers built later do not hold on to the activity
        // or view that made the factory.
        _context = context.getApplicationContext();
    }

    public synchronized AccountControllerInterface getAccountController() {
        if (_accountController == null) {
            _accountController = new AccountController(_context);
        }
        return _accountController;
    }

    /**
     * @return the app's analytics dispatcher, which sends to every analytics controller the app lists
     */
    public AnalyticsDispatcherInterface getAnalyticsController() {
        return ModuleKiosk.getInstance().getAnalyticsDispatcher();
    }

    public synchronized ModuleSharedPrefManager getSharePreferenceController() {
        if (_sharedPrefManager == null) {
            _sharedPrefManager = new ModuleSharedPrefManager(_context);
        }
        return _sharedPrefManager;
    }
}
