package com.ralvavan.dp.kioskwidgets.presentation;

import android.content.Context;

/**
 * Creates the kiosk's presentations (search, subscription) over the app's managers.
 */
public class KioskKitPresentationFactory {

    protected final Context _context;

    public KioskKitPresentationFactory(Context context) {
        _context = context.getApplicationContext();
    }
}
