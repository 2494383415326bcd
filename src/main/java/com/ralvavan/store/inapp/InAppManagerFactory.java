package com.ralvavan.store.inapp;

import android.content.Context;

import androidx.annotation.Nullable;

import com.ralvavan.dp.connection.ConnectionGlobals;
import com.ralvavan.store.inapp.google.billingsdk.GoogleBillingManager;

/**
 * Creates the in-app manager of the app's store, chosen from ConnectionGlobals' market.
 */
public final class InAppManagerFactory {

    /** The stores the app can bill through. */
    public enum InAppStoreProfile {
        /**
         * The only store with a manager here; create returns a GoogleBillingManager for it.
         */
        GOOGLE
    }

    /**
     * Static factory only; no instances.
     */
    private InAppManagerFactory() {
    }

    /**
     * Creates a new manager for the store of ConnectionGlobals.MARKET_TYPE_ID; null when that
     * market has no billing here (e.g. Amazon).
     */
    @Nullable
    public static InAppManager create(Context context) {
        // Constant first, so a null MARKET_TYPE_ID gives null rather than throwing.
        if (ConnectionGlobals.MARKET_TYPE_GOOGLE_PLAY.equals(ConnectionGlobals.MARKET_TYPE_ID)) {
            return new GoogleBillingManager(context);
        }
        return null;
    }
}
