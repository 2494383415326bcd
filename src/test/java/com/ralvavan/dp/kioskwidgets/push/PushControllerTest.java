/*
 * Tests PushController's subscribe and unsubscribe calls against the test backend and the choice
 * it records in shared preferences. Before each test the singleton is dropped and rebuilt, and the
 * device id is read from the connection manager, because the backend keys notification
 * subscriptions by device id. The recordedChoice helper reads the stored flag back as true, false,
 * or null when nothing is stored. Tests wait on that helper to know when the asynchronous request
 * has finished.
 */
package com.ralvavan.dp.kioskwidgets.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvavan.dp.connection.BackendTestBase;
import com.ralvavan.dp.kioskwidgets.account.AccountControllerTest;
import com.ralvavan.utils.service.error.ConnectionError;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PushControllerTest extends BackendTestBase {

    private final Context context = RuntimeEnvironment.getApplication();
    private PushController push;
    private String deviceId;

    @Before
    public void createController() throws Exception {
        // Reuses the reflection helper from the account test so that each test gets a fresh
        // controller instead of one cached from an earlier test.
        AccountControllerTest.dropSingleton(PushController.class);
        push = PushController.getInstance(context);
        deviceId = connectionManager.getDeviceInfo().getDeviceId();
    }

    private Boolean recordedChoice() {
        SharedPreferences preferences = context.getSharedPreferences("push", Context.MODE_PRIVATE);
        // Returns null when no choice has been stored, so "never chosen" stays distinct from
        // "unsubscribed" (false).
        return push.containsValue(context, PushController.IS_SUBSCRIBED_TO_PUSH) ? preferences.getBoolean(PushController.IS_SUBSCRIBED_TO_PUSH, false) : null;
    }

    @Test
    public void subscribeAndUnsubscribeReachBackendAndRecordChoice() throws Exception {
        push.subscribeToNotifications(Arrays.asList("t1", "t2"));
        idleUntil(() -> recordedChoice() != null);
        assertTrue(recordedChoice());
        // The backend stores the subscribed title ids as a JSON array string under "titles".
        assertEquals("[\"t1\", \"t2\"]", backend.getNotifications().get(deviceId).get("titles"));

        push.unsubscribeToNotification();
        // Safe to negate here: a choice is already recorded from the subscribe above, so this
        // waits for it to turn false.
        idleUntil(() -> !recordedChoice());
        // Unsubscribing removes the device's entry from the backend entirely.
        assertNull(backend.getNotifications().get(deviceId));
    }

    @Test
    public void unsubscribingWithoutSubscriptionRecordsChoice() throws Exception {
        push.unsubscribeToNotification();
        idleUntil(() -> recordedChoice() != null);
        // Unsubscribing without a prior subscription still records false.
        assertFalse(recordedChoice());
    }

    @Test
    public void failedSubscriptionRecordsNothingAndTellsError() throws Exception {
        // Stopping the backend makes the subscribe request fail, so only the error callback should
        // fire.
        backend.stop();
        List<ConnectionError> errors = new ArrayList<>();
        push.subscribeToDownloadInBackground(Arrays.asList("t1"), new PushController.PushControllerTitleListener() {
            @Override
            public void onPushSubscribedToTitle(List<String> titleIds) {
            }

            @Override
            public void onPushTitleError(List<String> titleIds, ConnectionError connectionError) {
                errors.add(connectionError);
            }
        });
        idleUntil(() -> !errors.isEmpty());
        assertFalse(ConnectionError.isSuccess(errors.get(0)));
        // A failed subscription leaves the stored choice absent, not false.
        assertNull(recordedChoice());
    }
}
