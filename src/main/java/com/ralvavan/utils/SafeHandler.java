package com.ralvavan.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands out handlers bound to the main thread, whatever thread asks.
 */
public final class SafeHandler {

    private static final SafeHandler sInstance = new SafeHandler();

    private SafeHandler() {
    }

    public static SafeHandler getInstance() {
        return sInstance;
    }

    public Handler createHandler() {
        // A new handler on each call, always bound to the main looper. Task posts its callbacks
        // through it from worker threads.
        return new Handler(Looper.getMainLooper());
    }
}
