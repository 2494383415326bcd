package com.ralvavan.storekit;

import android.app.Application;

/**
 * The application base of the store: holds the one running instance.
 */
public class StoreKit extends Application {

    private static StoreKit sInstance;

    public static StoreKit getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }
}
