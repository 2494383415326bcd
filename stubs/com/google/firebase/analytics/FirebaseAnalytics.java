/*
 * Stand-in for Firebase Analytics (com.google.firebase.analytics), a remote analytics service
 * whose client isn't served. Plain: it sends nothing anywhere; it keeps what it is given (the
 * collection flag, the user id, the current screen, the logged events) for tests to read.
 */
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import com.google.firebase.FirebaseApp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FirebaseAnalytics {

    public static final class Event {
        public static final String VIEW_ITEM = "view_item";

        private Event() {
        }
    }

    private static final FirebaseAnalytics sInstance = new FirebaseAnalytics();

    private final List<Pair<String, Bundle>> _events = new CopyOnWriteArrayList<>();
    private volatile boolean _collectionEnabled = true;
    private volatile String _userId;
    private volatile String _screenName;
    private volatile String _screenClass;

    private FirebaseAnalytics() {
    }

    /**
     * @throws IllegalStateException when the Firebase default app isn't initialised
     */
    public static FirebaseAnalytics getInstance(Context context) {
        FirebaseApp.getInstance();
        return sInstance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        _collectionEnabled = enabled;
    }

    public void setUserId(String userId) {
        _userId = userId;
    }

    public void logEvent(String name, Bundle params) {
        // Kept even when collection is off, unlike Firebase, which collects nothing then.
        _events.add(new Pair<>(name, params));
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        _screenName = screenName;
        _screenClass = screenClassOverride;
    }

    public boolean isAnalyticsCollectionEnabled() {
        return _collectionEnabled;
    }

    public String getUserId() {
        return _userId;
    }

    /**
     * @return the logged events (name, parameters), oldest first
     */
    public List<Pair<String, Bundle>> getLoggedEvents() {
        return _events;
    }

    public String getCurrentScreen() {
        return _screenName;
    }

    public String getCurrentScreenClass() {
        return _screenClass;
    }
}
