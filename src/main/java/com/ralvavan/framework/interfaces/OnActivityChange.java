package com.ralvavan.framework.interfaces;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Listener for current activity.
 */
public interface OnActivityChange {

    /**
     * The activity change.
     *
     * @param activity Current activity.
     */
    void onActivityChange(WeakReference<Activity> activity);
}
