package com.ralvavan.afdptemplatenextgen.factory;

import com.ralvavan.storekit.activity.StoreKitViewInitializer;

/**
 * The store view initializer of this app.
 */
public class NextGenViewInitializer implements StoreKitViewInitializer {
}
