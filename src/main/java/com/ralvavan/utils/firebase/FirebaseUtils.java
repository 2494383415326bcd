package com.ralvavan.utils.firebase;

import android.content.Context;

import com.google.firebase.FirebaseApp;

/**
 * Firebase set-up.
 */
public final class FirebaseUtils {

    /**
     * The caller of the set-up; no callback is declared, as the set-up completes before it returns.
     */
    public interface FirebaseInitListener {
    }

    private FirebaseUtils() {
    }

    /**
     * Initialises the Firebase default app for the context, once per process.
     */
    public static void initFirebaseDefaultApp(Context context, FirebaseInitListener listener) {
        // The default app's options come from the context's resources; without them no app is set
        // up.
        FirebaseApp.initializeApp(context);
    }
}
