package com.ralvavan.dp.kioskwidgets.manager;

import android.content.Context;

/**
 * Creates the kiosk's managers (issues, titles, categories, subscriptions), once each, for the app.
 */
public class KioskKitManagerFactory {

    protected final Context _context;

    public KioskKitManagerFactory(Context context) {
        _context = context.getApplicationContext();
    }
}
