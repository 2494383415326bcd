/*
 * Tests SessionManager against the test backend: concurrent connect calls, reconnecting with a
 * saved login, replacing an ended token, a network failure, and the expiry broadcast of
 * SessionData. The backend records each request path, and count uses those records to show how
 * many getSetupData calls, and so sessions, were made. linkUser creates an account and links the
 * device, so later connects log in with the saved user; its metadataDuration becomes the session
 * duration that SessionData reads.
 */
package com.ralvavan.dp.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralvavan.dp.connection.model.SessionData;
import com.ralvavan.utils.service.error.ConnectionError;
import com.ralvavan.utils.service.error.ConnectionError.ConnectionErrorType;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

public class SessionManagerTest extends BackendTestBase {

    /**
     * Counts the recorded backend requests whose path equals the given one exactly, over
     * everything the backend has recorded so far.
     */
    private long count(String path) {
        return backend.getRequests().stream().filter(path::equals).count();
    }

    /**
     * Puts metadataDuration into the account metadata as session.duration, a string of whole
     * seconds that SessionData later turns into milliseconds.
     */
    private void linkUser(AccountRequestManager accounts, String metadataDuration) throws InterruptedException {
        Answer created = new Answer();
        accounts.createAccountWithUser("ann@example.com", "secret", com.ralvavan.dp.connection.model.Account.ConnectionType.AvePublishingType,
                Collections.singletonMap("session", Collections.singletonMap("duration", metadataDuration)), true, created);
        // Waits for the creation answer so that the link request runs only after the account
        // exists on the backend.
        created.await();
        Answer link = new Answer();
        accounts.linkDeviceWithUser("ann@example.com", "secret", link);
        assertTrue(ConnectionError.isSuccess(link.await().error));
    }

    @Test
    public void concurrentCallersShareOneDeviceSession() throws Exception {
        SessionManager sessions = connectionManager.getSessionManager();
        // All three connect calls are issued before any answer is awaited, so they overlap while
        // the first session is still being opened.
        Answer[] answers = {new Answer(), new Answer(), new Answer()};
        for (Answer answer : answers) {
            sessions.connect(answer);
        }
        for (Answer answer : answers) {
            assertEquals(ConnectionError.NO_ERROR, answer.await().error);
        }
        // The three overlapping callers were served by a single getSetupData request.
        assertEquals(1, count("getSetupData"));
        assertTrue(sessions.hasSessionOpen());
        // The server timestamp comes from the session answer, so it must lie within a minute of
        // the local clock.
        assertTrue(Math.abs(connectionManager.getServerTimestamp() - System.currentTimeMillis()) < 60000);

        // With a session open, connect only checks it.
        Answer check = new Answer();
        String token = sessions.getToken();
        sessions.connect(check);
        assertEquals(ConnectionError.NO_ERROR, check.await().error);
        assertEquals(token, sessions.getToken());
    }

    @Test
    public void linkedUserReconnectsWithSavedLoginUntilRefused() throws Exception {
        AccountRequestManager accounts = new AccountRequestManager(connectionManager);
        linkUser(accounts, "60");
        SessionManager sessions = connectionManager.getSessionManager();

        // invalidateSession empties the token, so the following connect has to open a new session
        // with the saved login.
        sessions.invalidateSession();
        assertEquals("", sessions.getToken());
        assertFalse(sessions.hasSessionOpen());
        Answer saved = new Answer();
        sessions.connect(saved);
        assertEquals(ConnectionError.NO_ERROR, saved.await().error);
        assertTrue(connectionManager.getUserData().isLinked());

        // A password changed on the server: the user is dropped and the device reconnects.
        backend.getAccounts().get("ann@example.com", "avepublishing").password = "changed";
        // Invalidates again so that the next connect must log in with the saved password, which no
        // longer matches.
        sessions.invalidateSession();
        Answer refused = new Answer();
        sessions.connect(refused);
        assertEquals(ConnectionError.NO_ERROR, refused.await().error);
        // The refused login unlinks the user, yet connect still answers NO_ERROR with a device
        // session open.
        assertFalse(connectionManager.getUserData().isLinked());
        assertTrue(sessions.hasSessionOpen());
        // The count covers every getSetupData request the backend has recorded, including the ones
        // from linkUser and the earlier reconnect, not only the one after the refusal.
        assertEquals(4, count("getSetupData"));
    }

    @Test
    public void endedSessionIsReopenedButNetworkFailureIsNotRetried() throws Exception {
        SessionManager sessions = connectionManager.getSessionManager();
        // Plants a token that the backend does not accept, so connect has to replace it with a new
        // one.
        connectionManager.getUserData().setSessionToken("ended-token");
        Answer reopened = new Answer();
        sessions.connect(reopened);
        assertEquals(ConnectionError.NO_ERROR, reopened.await().error);
        assertNotEquals("ended-token", sessions.getToken());

        // A request with an ended session drops it, so the next one opens a new session.
        connectionManager.getUserData().setSessionToken("ended-token");
        Answer lookup = new Answer();
        new AccountRequestManager(connectionManager).lookupUser("x@example.com", lookup);
        assertEquals(ConnectionErrorType.NoServerConnectionError, lookup.await().type());
        assertFalse(sessions.hasSessionOpen());

        // Stops the backend so that the next connect cannot reach it.
        backend.stop();
        Answer down = new Answer();
        sessions.connect(down);
        assertEquals(ConnectionErrorType.ActionFailedError, down.await().type());
        // The callback ran exactly once, which shows the network failure was reported without a
        // retry.
        assertEquals(1, down.calls);
        // Restarts the backend so that it is running again when the test ends.
        backend.start(0, "/core/");
    }

    @Test
    public void sessionFromMetadataBroadcastsExpiry() throws Exception {
        // A duration of "1" makes the session last one second, so the expiry check below takes
        // about a second.
        linkUser(new AccountRequestManager(connectionManager), "1");
        Context context = RuntimeEnvironment.getApplication();
        AtomicInteger expired = new AtomicInteger();
        // Counts every EXPIRED_SESSION_ACTION broadcast sent through LocalBroadcastManager on the
        // test application.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                expired.incrementAndGet();
            }
        }, new IntentFilter(SessionData.EXPIRED_SESSION_ACTION));

        // SessionData parses the account metadata, where a duration of "1" second gives 1000 ms.
        SessionData session = new SessionData(connectionManager.getUserData().getAccount().getMetadata());
        assertEquals(1000, session.getDuration());
        // Starting the session with the context is what arms the expiry broadcast, one duration
        // after the given start time.
        session.setStartTime(System.currentTimeMillis(), context);
        Thread.sleep(500);
        // After half of the 1000 ms duration, no expiry has been broadcast yet.
        assertEquals(0, expired.get());
        // Runs the looper until the broadcast has arrived exactly once.
        idleUntil(() -> expired.get() == 1);

        // a duration that is not whole seconds sets none
        assertEquals(0, new SessionData("{\"session\":{\"duration\":1.5}}").getDuration());
    }
}
