package com.ralvavan.afdptemplatenextgen;

import com.ralvavan.afdptemplatemodule.ModuleKiosk;
import com.ralvavan.storekit.StoreKit;

/**
 * The application object of the app (declared in the manifest).
 */
public class NextGen extends ModuleKiosk {

    public static NextGen getInstance() {
        return (NextGen) StoreKit.getInstance();
    }
}
