package com.ralvavan.storekit;

import android.app.Application;

import androidx.core.content.ContextCompat;

import com.ralvavan.dp.kioskkit.service.KioskKitServiceFactory;
import com.ralvavan.dp.kioskwidgets.manager.KioskKitManagerFactory;
import com.ralvavan.dp.kioskwidgets.presentation.KioskKitPresentationFactory;
import com.ralvavan.kiosk.R;
import com.ralvavan.storekit.controller.interfaces.detailview.StoreKitIntentFactoryInterface;
import com.ralvavan.storekit.factory.StoreKitControllerFactory;
import com.ralvavan.storekit.util.factory.StoreKitIntentFactory;
import com.ralvavan.utils.theme.KioskTheme;
import com.ralvavan.utils.theme.KioskThemeInterface;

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
    protected StoreKitIntentFactoryInterface _intentFactory;
    private KioskThemeInterface _kioskTheme;

    public static StoreKit getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        _kioskTheme = new KioskTheme(ContextCompat.getColor(this, R.color.kiosk_primary_color),
                ContextCompat.getColor(this, R.color.kiosk_primary_dark_color), ContextCompat.getColor(this, R.color.kiosk_primary_opposite_color));
        _intentFactory = new StoreKitIntentFactory();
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

    public StoreKitIntentFactoryInterface getIntentFactory() {
        return _intentFactory;
    }

    public KioskThemeInterface getKioskTheme() {
        return _kioskTheme;
    }
}
