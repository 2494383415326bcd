/*
 * Forwards exceptions, log lines, a user identifier and string keys to Firebase Crashlytics, gated
 * by one shared static flag that starts false, so every call is dropped until
 * setTrackEnabled(true) runs. Each forwarder catches and discards any Exception thrown while
 * reaching Crashlytics.
 */
package com.ralvavan.crashlytics;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class FirebaseCrashController {

    /**
     * Not volatile or synchronized, so a change made on one thread may not be seen at once by
     * another.
     */
    private static boolean _isTrackingEnabled;

    /**
     * Passing false stops later forwarding without clearing what Crashlytics already holds.
     */
    public static void setTrackEnabled(boolean isTrack) {
        _isTrackingEnabled = isTrack;
    }

    public static void logException(Throwable e) {
        try {
            if (_isTrackingEnabled) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } catch (Exception ignored) {}
    }

    public static void log(String message){
        try {
            if (_isTrackingEnabled) {
                FirebaseCrashlytics.getInstance().log(message);
            }
        } catch (Exception ignored) {}
    }

    public static void setUserIdentifier(String userIdentifier){
        try {
            if (_isTrackingEnabled) {
                FirebaseCrashlytics.getInstance().setUserId(userIdentifier);
            }
        } catch (Exception ignored) {}
    }

    public static void setString(String key, String value) {
        try {
            if (_isTrackingEnabled) {
                FirebaseCrashlytics.getInstance().setCustomKey(key, value);
            }
        } catch (Exception ignored) {}
    }
}
