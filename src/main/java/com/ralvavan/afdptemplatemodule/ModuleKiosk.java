package com.ralvavan.afdptemplatemodule;

import com.ralvavan.storekit.StoreKit;

/**
 * The kiosk module's application: a {@link StoreKit} that adds the module's factories.
 */
public class ModuleKiosk extends StoreKit {

    public static ModuleKiosk getInstance() {
        return (ModuleKiosk) StoreKit.getInstance();
    }
}
