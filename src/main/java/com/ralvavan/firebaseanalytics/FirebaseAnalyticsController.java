/*
 * Forwards the app's analytics events to Firebase Analytics through the dispatcher's controller
 * interface. Every tracking method gets the FirebaseAnalytics instance from the static context,
 * and only initialize sets that context, so initialize must run before any event is sent. Events
 * become Bundles through one lazily created inner transformer. The constructor subscribes to
 * activity changes so that sendView can attach the screen name to the activity currently shown.
 */
package com.ralvavan.firebaseanalytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.ralvavan.analyticsmanagerlibrary.AnalyticsDispatcherInterface;
import com.ralvavan.analyticsmanagerlibrary.DefaultAnalyticsEvent;
import com.ralvavan.events.DispatchListenersManager;
import com.ralvavan.framework.interfaces.OnActivityChange;
import com.ralvavan.utils.firebase.FirebaseUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Firebase Analytics controller.
 */
public class FirebaseAnalyticsController implements AnalyticsDispatcherInterface.AnalyticsControllerInterface<FirebaseAnalyticsController.FirebaseAnalyticsTransformer> {

    private FirebaseAnalyticsTransformer _firebaseAnalyticsTransformer;

    /**
     * Static and shared by all controller instances; the constructor's context argument is not
     * stored here.
     */
    private static Context _context;
    /**
     * Replaced on each activity-change notification and held weakly, so the activity may already
     * be gone when it is read.
     */
    private WeakReference<Activity> currentActivityReference;

    public FirebaseAnalyticsController(Context context) {
        // The listener writes into this instance's field, so sendView sees an activity only after
        // at least one change notification has arrived.
        DispatchListenersManager.getInstance().addListener(OnActivityChange.class, new OnActivityChange() {
            @Override
            public void onActivityChange(WeakReference<Activity> activityReference) {
                currentActivityReference = activityReference;
            }
        });
    }

    public static void initialize(Context context, FirebaseUtils.FirebaseInitListener callback) {
        _context = context;
        FirebaseUtils.initFirebaseDefaultApp(context, callback);
    }

    public static void enableFirebase(boolean status){
        FirebaseAnalytics.getInstance(_context).setAnalyticsCollectionEnabled(status);
    }

    @Override
    public void trackLogin(DefaultAnalyticsEvent login) {
        // The user id is set only when the event carries USER_ID, but the login event is logged
        // either way.
        if(login.getProperty(DefaultAnalyticsEvent.AnalyticsPropertyKeys.USER_ID) != null) {
            FirebaseAnalytics firebaseDispatcher = FirebaseAnalytics.getInstance(_context);
            firebaseDispatcher.setUserId(buildEventTransformer().transformLogin(login));
        }

        sendEvent(login);
    }

    @Override
    public void trackLogOut(DefaultAnalyticsEvent logout) {
        if(logout.getProperty(DefaultAnalyticsEvent.AnalyticsPropertyKeys.USER_ID) != null) {
            FirebaseAnalytics firebaseDispatcher = FirebaseAnalytics.getInstance(_context);
            // Replaces the stored user id with an empty string, and only when the logout event
            // carries a USER_ID.
            firebaseDispatcher.setUserId("");
        }

        sendEvent(logout);
    }

    @Override
    public void sendEvent(DefaultAnalyticsEvent event) {
        FirebaseAnalytics firebaseDispatcher = FirebaseAnalytics.getInstance(_context);

        // The event name is the ACTION property, looked up by the enum constant's name; properties
        // {ACTION="purchase", item="x"} log "purchase" with a Bundle holding only item="x".
        String eventName = getActionKeyName(event);
        firebaseDispatcher.logEvent(eventName, buildEventTransformer().transformEvent(event));
    }

    /**
     * Transform {@link DefaultAnalyticsEvent} for Firebase analytics
     */
    public class FirebaseAnalyticsTransformer implements AnalyticsDispatcherInterface.AnalyticsEventTransformerInterface {

        public String transformLogin(DefaultAnalyticsEvent login) {
            return login.getProperty(DefaultAnalyticsEvent.AnalyticsPropertyKeys.USER_ID);
        }

        @Override
        public Bundle transformEvent(DefaultAnalyticsEvent event) {
            Bundle result = new Bundle();

            for(Map.Entry<String, String> property : event.getProperties().entrySet()) {
                // ACTION is left out because it already serves as the event name.
                if (!property.getKey().equals(DefaultAnalyticsEvent.AnalyticsPropertyKeys.ACTION.name())){
                    result.putString(property.getKey(), property.getValue());
                }
            }
            return result;
        }

        @Override
        public Bundle transformViewEvent(DefaultAnalyticsEvent viewEvent) {
            Bundle result = new Bundle();

            // Unlike transformEvent, this copies every property, including ACTION and VIEW_NAME
            // when present.
            for(Map.Entry<String, String> property : viewEvent.getProperties().entrySet()) {
                result.putString(property.getKey(), property.getValue());
            }

            return result;
        }
    }

    @Override
    public void sendView(DefaultAnalyticsEvent view) {
        FirebaseAnalytics firebaseDispatcher = FirebaseAnalytics.getInstance(_context);

        if (null != currentActivityReference){
            Activity activity = currentActivityReference.get();
            String screenName = view.getProperty(DefaultAnalyticsEvent.AnalyticsPropertyKeys.VIEW_NAME);
            // setCurrentScreen runs only while the activity is still alive and VIEW_NAME is
            // non-empty; the VIEW_ITEM event below is logged regardless.
            if(null != activity && screenName != null && screenName.length() != 0) {
                firebaseDispatcher.setCurrentScreen(activity, screenName, activity.getClass().getSimpleName());
            }
        }
        firebaseDispatcher.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, buildEventTransformer().transformViewEvent(view));
    }

    /**
     * Get the action event name.
     * @param event the event
     * @return the action event name.
     */
    private String getActionKeyName(DefaultAnalyticsEvent event) {
        return event.getProperties().get(DefaultAnalyticsEvent.AnalyticsPropertyKeys.ACTION.name());
    }

    @Override
    public FirebaseAnalyticsTransformer buildEventTransformer() {
        // Created on first use and then reused for every later event of this controller.
        if (_firebaseAnalyticsTransformer == null) {
            _firebaseAnalyticsTransformer = new FirebaseAnalyticsTransformer();
        }
        return _firebaseAnalyticsTransformer;
    }
}
