package com.ralvavan.dp.kioskkit.service;

import android.content.Context;

/**
 * Creates the kiosk kit's services, once each, for the app.
 */
public class KioskKitServiceFactory {

    protected final Context _context;

    public KioskKitServiceFactory(Context context) {
        _context = context.getApplicationContext();
    }
}
