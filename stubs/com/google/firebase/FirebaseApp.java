/*
 * Stand-in for Firebase's core app (com.google.firebase.FirebaseApp) of the remote Firebase
 * services, which aren't served. Plain: it only keeps whether the default app was initialised,
 * which the analytics and crash stand-ins require, as the services do.
 */
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {

    private static FirebaseApp sDefaultApp;

    private FirebaseApp() {
    }

    /**
     * @return the default app, created on the first call
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        // Never null here; Firebase gives null without options in resources.
        if (sDefaultApp == null) {
            sDefaultApp = new FirebaseApp();
        }
        return sDefaultApp;
    }

    /**
     * @throws IllegalStateException when the default app isn't initialised
     */
    public static synchronized FirebaseApp getInstance() {
        if (sDefaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        return sDefaultApp;
    }

    /**
     * Forgets the default app (for tests).
     */
    public static synchronized void clearInstancesForTest() {
        sDefaultApp = null;
    }
}
