package com.ralvavan.storekit.activity;

/**
 * Sets up the store's views for an app; each app's splash screen creates its own.
 */
public interface StoreKitViewInitializer {
}
