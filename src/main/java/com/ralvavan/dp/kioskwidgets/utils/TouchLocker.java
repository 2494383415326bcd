package com.ralvavan.dp.kioskwidgets.utils;

/**
 * Whether the app is busy with a request the user waits for (e.g. a login), for the screens to
 * ignore touches meanwhile. Unlocking when not locked does nothing.
 */
public final class TouchLocker {

    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final TouchLocker sInstance = new TouchLocker();

    /**
     * Volatile, so a lock set on any thread is seen by the screens' thread.
     */
    private volatile boolean _locked;

    private TouchLocker() {
    }

    public static TouchLocker getInstance() {
        return sInstance;
    }

    /**
     * Not counted: two locks are undone by one unlock.
     */
    public void lock() {
        _locked = true;
    }

    public void unlock() {
        _locked = false;
    }

    public boolean isLocked() {
        return _locked;
    }
}
