package com.ralvavan.storekit.factory;

import android.content.Context;

/**
 * Creates the store's controllers for the app.
 */
public class StoreKitControllerFactory {

    protected final Context _context;

    public StoreKitControllerFactory(Context context) {
        _context = context.getApplicationContext();
    }
}
