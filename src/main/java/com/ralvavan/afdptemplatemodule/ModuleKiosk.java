package com.ralvavan.afdptemplatemodule;

import com.ralvavan.analyticsmanagerlibrary.AnalyticsDispatcherInterface;
import com.ralvavan.storekit.StoreKit;

/**
 * The kiosk module's application: a {@link StoreKit} that adds the module's factories.
 */
public class ModuleKiosk extends StoreKit {

    public static ModuleKiosk getInstance() {
        return (ModuleKiosk) StoreKit.getInstance();
    }

    /**
     * Sends analytics to the app's analytics controllers; set at start.
     */
    protected AnalyticsDispatcherInterface _analyticsDispatcher;

    public AnalyticsDispatcherInterface getAnalyticsDispatcher() {
        return _analyticsDispatcher;
    }
}
