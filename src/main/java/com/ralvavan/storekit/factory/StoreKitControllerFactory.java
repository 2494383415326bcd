package com.ralvavan.storekit.factory;

import android.content.Context;

import com.ralvavan.stitch.presentation.service.tracking.ITracking;
import com.ralvavan.storekit.tracking.KioskElementEvent;
import com.ralvavan.storekit.tracking.KioskElementEventImpl;
import com.ralvavan.storekit.tracking.SKTrackingController;
import com.ralvavan.utils.ServiceLocator;

/**
 * Creates the store's controllers for the app.
 */
public class StoreKitControllerFactory {

    protected final Context _context;

    /**
     * There is one controller per factory, and every caller of the getter shares it.
     */
    private final ITracking _skTrackingController = new SKTrackingController();

    public StoreKitControllerFactory(Context context) {
        // Keeping the application context means the factory never holds on to an activity it was
        // created from.
        _context = context.getApplicationContext();
        // The event the store's presentations fill in and send to the tracking controller.
        ServiceLocator.getInstance().register(KioskElementEvent.class, new KioskElementEventImpl());
    }

    public ITracking getSKTrackingController() {
        return _skTrackingController;
    }
}
