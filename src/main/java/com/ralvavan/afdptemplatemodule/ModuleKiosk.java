package com.ralvavan.afdptemplatemodule;

import com.ralvavan.afdptemplatemodule.factory.KioskControllerFactory;
import com.ralvavan.afdptemplatemodule.factory.ModuleIntentFactory;
import com.ralvavan.afdptemplatemodule.factory.ModuleStoreKitControllerFactory;
import com.ralvavan.analyticsmanagerlibrary.AnalyticsDispatcherInterface;
import com.ralvavan.storekit.StoreKit;

/**
 * The kiosk module's application: a {@link StoreKit} that adds the module's factories.
 */
public class ModuleKiosk extends StoreKit {

    /**
     * Fails with ClassCastException unless the application object is a ModuleKiosk.
     */
    public static ModuleKiosk getInstance() {
        return (ModuleKiosk) StoreKit.getInstance();
    }

    /**
     * Sends analytics to the app's analytics controllers; set at start.
     */
    protected AnalyticsDispatcherInterface _analyticsDispatcher;

    /**
     * The module's controllers (account, analytics, preferences); set at start.
     */
    protected KioskControllerFactory _kioskControllerFactory;

    @Override
    public void onCreate() {
        // The factory below is set after this call, so it replaces any set during it.
        super.onCreate();
        // The splash screen the module returns to is the app's launcher.
        _intentFactory = new ModuleIntentFactory();
    }

    /**
     * Null until the app sets it at start.
     */
    public AnalyticsDispatcherInterface getAnalyticsDispatcher() {
        return _analyticsDispatcher;
    }

    /**
     * Null until the app sets it at start.
     */
    public KioskControllerFactory getKioskControllerFactory() {
        return _kioskControllerFactory;
    }

    /**
     * The app sets a {@link ModuleStoreKitControllerFactory} at start.
     */
    @Override
    public ModuleStoreKitControllerFactory getStoreKitControllerFactory() {
        // Fails with ClassCastException if the app set another kind of factory.
        return (ModuleStoreKitControllerFactory) super.getStoreKitControllerFactory();
    }
}
