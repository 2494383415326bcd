/*
 * Registered as application lifecycle callbacks, it reacts only to an activity resuming. It then
 * passes that activity, wrapped in a weak reference, to every OnActivityChange listener through
 * the shared DispatchListenersManager. The other lifecycle steps are ignored.
 */
package com.ralvavan.analyticsmanagerlibrary;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ralvavan.events.DispatchListenersManager;
import com.ralvavan.framework.interfaces.OnActivityChange;

import java.lang.ref.WeakReference;

/**
 * Tells the {@link OnActivityChange} listeners which activity has come to the front, so the
 * controllers can name the current screen.
 */
public class ActivityChangeDispatcher implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityResumed(Activity activity) {
        // A weak reference, so a listener that keeps it does not keep a destroyed activity in
        // memory.
        WeakReference<Activity> reference = new WeakReference<>(activity);
        DispatchListenersManager.getInstance().dispatch(OnActivityChange.class, l -> l.onActivityChange(reference));
    }

    /**
     * Only resuming marks which activity is in front, so creation and the other steps do nothing.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
