package com.ralvavan.storekit;

import android.app.Application;

import com.ralvavan.dp.kioskkit.service.KioskKitServiceFactory;
import com.ralvavan.dp.kioskwidgets.manager.KioskKitManagerFactory;
import com.ralvavan.dp.kioskwidgets.presentation.KioskKitPresentationFactory;
import com.ralvavan.storekit.factory.StoreKitControllerFactory;

/**
 * The application base of the store: holds the one running instance and the factories the app
 * creates at start.
 */
public class StoreKit extends Application {

    private static StoreKit sInstance;

    protected KioskKitServiceFactory _kioskKitServiceFactory;
    protected KioskKitManagerFactory _kioskKitManagerFactory;
    protected KioskKitPresentationFactory _kioskKitPresentationFactory;
    protected StoreKitControllerFactory _storeKitControllerFactory;

    public static StoreKit getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public KioskKitServiceFactory getKioskKitServiceFactory() {
        return _kioskKitServiceFactory;
    }

    public KioskKitManagerFactory getKioskKitManagerFactory() {
        return _kioskKitManagerFactory;
    }

    public KioskKitPresentationFactory getKioskKitPresentationFactory() {
        return _kioskKitPresentationFactory;
    }

    public StoreKitControllerFactory getStoreKitControllerFactory() {
        return _storeKitControllerFactory;
    }
}
