/*
 * Checks, under Robolectric, how the analytics controllers turn the property map of a
 * DefaultAnalyticsEvent into Firebase Analytics and Crashlytics calls, and reads back what those
 * Firebase instances recorded. The Firebase instances and the NextGen app are shared by every
 * test, so each assertion looks only at the newest events, through lastEvent offsets or a count
 * taken before the calls. The tests cover FirebaseAnalyticsController, DebugAnalyticsController,
 * the static on/off switch of FirebaseCrashController, the behaviour when FirebaseApp has no
 * instance, and the app's dispatcher, which sends one call to each listed controller in turn.
 */
package com.ralvavan.analyticsmanagerlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.util.Pair;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ralvavan.afdptemplatemodule.DebugAnalyticsController;
import com.ralvavan.afdptemplatenextgen.NextGen;
import com.ralvavan.analyticsmanagerlibrary.DefaultAnalyticsEvent.AnalyticsPropertyKeys;
import com.ralvavan.crashlytics.FirebaseCrashController;
import com.ralvavan.firebaseanalytics.FirebaseAnalyticsController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * The shared app instance serves as the context for each controller, and its dispatcher drives
     * the last test.
     */
    private final NextGen _app = NextGen.getInstance();

    private static FirebaseAnalytics firebase() {
        // Every assertion reads from the instance this returns, so the tests depend on it being
        // the same shared instance the controllers log to.
        return FirebaseAnalytics.getInstance(null);
    }

    private static Pair<String, Bundle> lastEvent(int back) {
        List<Pair<String, Bundle>> events = firebase().getLoggedEvents();
        // back counts from the end of the list: 0 is the newest event and 1 the one before it.
        // With 7 logged events, back 1 reads index 5. It throws if fewer than back + 1 events
        // exist.
        return events.get(events.size() - 1 - back);
    }

    /**
     * Arguments alternate between key and value, so event("A", "1", "B", "2") stores A→1 and B→2.
     * An odd count throws ArrayIndexOutOfBoundsException at keysAndValues[i + 1].
     */
    private static DefaultAnalyticsEvent event(String... keysAndValues) {
        DefaultAnalyticsEvent event = new DefaultAnalyticsEvent();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            event.getProperties().put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return event;
    }

    @Test
    public void firebaseControllerSetsTheUserIdAndLogsEventsUnderTheirAction() {
        FirebaseAnalyticsController controller = new FirebaseAnalyticsController(_app);

        // USER_ID is expected to become the Firebase user id and ACTION the event name. ACTION is
        // left out of the bundle, while every other property, including USER_ID, is copied into
        // it.
        controller.trackLogin(event("USER_ID", "u1", "ACTION", "login", "origin", "menu"));
        assertEquals("u1", firebase().getUserId());
        assertEquals("login", lastEvent(0).first);
        assertEquals("u1", lastEvent(0).second.getString("USER_ID"));
        assertEquals("menu", lastEvent(0).second.getString("origin"));
        assertFalse(lastEvent(0).second.containsKey("ACTION"));

        // Logging out is expected to reset the user id to the empty string, not to null.
        controller.trackLogOut(event("USER_ID", "u1", "ACTION", "logout"));
        assertEquals("", firebase().getUserId());
        assertEquals("logout", lastEvent(0).first);
    }

    @Test
    public void missingPropertiesLeaveTheUserIdAndScreenButTheEventIsStillLogged() {
        FirebaseAnalyticsController controller = new FirebaseAnalyticsController(_app);
        // A set-up activity gives sendView a resumed screen to name. Without it, getCurrentScreen
        // would have nothing to report.
        Robolectric.buildActivity(Activity.class).setup();
        controller.trackLogin(event("USER_ID", "kept", "ACTION", "login"));
        controller.sendView(event("VIEW_NAME", "home"));
        // This is the baseline count: the five calls below must each add exactly one event, even
        // though every one of them lacks the property its method reads.
        int logged = firebase().getLoggedEvents().size();

        // There is no USER_ID, then an empty VIEW_NAME, then no VIEW_NAME, then no ACTION.
        controller.trackLogin(event("ACTION", "login"));
        controller.trackLogOut(event("ACTION", "logout"));
        controller.sendView(event("VIEW_NAME", ""));
        controller.sendView(event("ACTION", "look"));
        controller.sendEvent(event("title", "t1"));

        // The user id and the screen set by the first two calls survive the incomplete calls.
        assertEquals("kept", firebase().getUserId());
        assertEquals("home", firebase().getCurrentScreen());
        assertEquals(logged + 5, firebase().getLoggedEvents().size());
        // A view without VIEW_NAME is still logged as VIEW_ITEM. Unlike a login, it keeps ACTION
        // in its bundle.
        assertEquals(FirebaseAnalytics.Event.VIEW_ITEM, lastEvent(1).first);
        assertEquals("look", lastEvent(1).second.getString("ACTION"));
        // sendEvent with no ACTION logs the event under a null name, and its properties are still
        // copied.
        assertNull(lastEvent(0).first);
        assertEquals("t1", lastEvent(0).second.getString("title"));
    }

    @Test
    public void debugControllerLogsOneAnalyticsEventWithThePackageOrTheView() {
        DebugAnalyticsController controller = new DebugAnalyticsController(_app);

        // The debug controller logs every call under the fixed name "Analytics". It adds the
        // package name as "app" and copies the properties as they are, ACTION included.
        controller.sendEvent(event("ACTION", "open", "title", "t1"));
        assertEquals("Analytics", lastEvent(0).first);
        assertEquals(_app.getPackageName(), lastEvent(0).second.getString("app"));
        assertEquals("open", lastEvent(0).second.getString("ACTION"));
        assertEquals("t1", lastEvent(0).second.getString("title"));

        // For a view, VIEW_NAME fills both ContentName and ContentId, and ContentType is set to
        // "View".
        controller.sendView(event("VIEW_NAME", "store"));
        Bundle view = lastEvent(0).second;
        assertEquals("Analytics", lastEvent(0).first);
        assertEquals("store", view.getString("ContentName"));
        assertEquals("View", view.getString("ContentType"));
        assertEquals("store", view.getString("ContentId"));
    }

    @Test
    public void crashReportsReachCrashlyticsOnlyWhenTrackingIsEnabled() {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        Exception off = new Exception("off");
        Exception on = new Exception("on");
        // The finally block turns tracking back on even when an assertion fails, because the
        // switch is static and would otherwise stay off for later tests.
        try {
            FirebaseCrashController.setTrackEnabled(false);
            FirebaseCrashController.logException(off);
            FirebaseCrashController.log("off");
            FirebaseCrashController.setUserIdentifier("off");
            FirebaseCrashController.setString("off", "1");
            // The checks use contains and equals rather than emptiness, since the shared
            // Crashlytics instance keeps records from earlier tests.
            assertFalse(crashlytics.getRecordedExceptions().contains(off));
            assertFalse(crashlytics.getLogs().contains("off"));
            assertFalse("off".equals(crashlytics.getUserId()));
            assertFalse(crashlytics.getCustomKeys().containsKey("off"));
        } finally {
            FirebaseCrashController.setTrackEnabled(true);
        }
        FirebaseCrashController.logException(on);
        FirebaseCrashController.log("on");
        FirebaseCrashController.setUserIdentifier("on");
        FirebaseCrashController.setString("on", "2");
        assertTrue(crashlytics.getRecordedExceptions().contains(on));
        assertTrue(crashlytics.getLogs().contains("on"));
        assertEquals("on", crashlytics.getUserId());
        assertEquals("2", crashlytics.getCustomKeys().get("on"));
    }

    @Test
    public void debugAndCrashControllersSwallowAFirebaseThatIsNotReady() {
        int logged = firebase().getLoggedEvents().size();
        // Clearing FirebaseApp leaves the controllers no Firebase instance to use. Reaching the
        // finally block shows they swallowed the failure. Re-initialising with _app restores an
        // instance for the checks below and for later tests.
        FirebaseApp.clearInstancesForTest();
        try {
            DebugAnalyticsController controller = new DebugAnalyticsController(_app);
            controller.sendEvent(event("ACTION", "open"));
            controller.sendView(event("VIEW_NAME", "store"));
            FirebaseCrashController.log("not ready");
        } finally {
            FirebaseApp.initializeApp(_app);
        }
        // The count is unchanged, so neither sendEvent nor sendView logged anything while Firebase
        // was down.
        assertEquals(logged, firebase().getLoggedEvents().size());
        assertFalse(FirebaseCrashlytics.getInstance().getLogs().contains("not ready"));
    }

    @Test
    public void aViewSentThroughTheAppReachesEveryListedControllerAndNamesTheResumedScreen() {
        // The resumed plain Activity is what makes the expected screen class "Activity".
        Robolectric.buildActivity(Activity.class).setup();

        // The dispatcher's order shows at the tail of the list: the Firebase controller's
        // VIEW_ITEM lands first (back 1), and the debug controller's "Analytics" event lands last
        // (back 0).
        _app.getAnalyticsDispatcher().sendView("account");

        assertEquals("account", firebase().getCurrentScreen());
        assertEquals("Activity", firebase().getCurrentScreenClass());
        assertEquals(FirebaseAnalytics.Event.VIEW_ITEM, lastEvent(1).first);
        assertEquals("account", lastEvent(1).second.getString("VIEW_NAME"));
        assertEquals("Analytics", lastEvent(0).first);
        assertEquals("account", lastEvent(0).second.getString("ContentName"));

        // The same order holds for events: Firebase logs under the ACTION value "search", then the
        // debug controller logs its "Analytics" copy.
        _app.getAnalyticsDispatcher().sendEvent(event("ACTION", "search"));
        assertEquals("search", lastEvent(1).first);
        assertEquals("Analytics", lastEvent(0).first);
        assertEquals("search", lastEvent(0).second.getString("ACTION"));
    }
}
