package com.ralvavan.storekit.util;

import android.content.Context;

import com.ralvavan.kiosk.R;

/**
 * The store's settings (resources of the app).
 */
public final class StoreKitParams {

    /**
     * Static helpers only.
     */
    private StoreKitParams() {
    }

    /**
     * @return whether a user must sign in before reaching the kiosk (the splash screen asks first)
     */
    public static boolean isLoginForced(Context context) {
        // Read from resources on every call, so the value can differ by configuration.
        return context.getResources().getBoolean(R.bool.storekit_login_forced);
    }

    /**
     * @return whether a forced login may be skipped (then logging out does not return to it)
     */
    public static boolean canSkipLogin(Context context) {
        return context.getResources().getBoolean(R.bool.storekit_can_skip_login);
    }
}
