/*
 * Tests IssueController's read flow against the test backend within a real main activity that
 * Robolectric builds. Issues are fetched by id through IssueManager, and a helper links a demo
 * user so that purchased issues can be downloaded. The tests follow one read from the download
 * notification, through its end state, to the reader launch intent. They also check that a second
 * read reuses the downloaded file and that tapping the notification routes through the splash
 * screen to the detail page. A second test covers an issue that was not acquired and a download
 * failing while the backend is down.
 */
package com.ralvavan.dp.kioskwidgets.issues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ralvavan.afdptemplatenextgen.activities.NextGenDetailActivity;
import com.ralvavan.afdptemplatenextgen.activities.NextGenKioskMainActivity;
import com.ralvavan.afdptemplatenextgen.activities.NextGenKioskSplashscreenActivity;
import com.ralvavan.dp.connection.AccountRequestManager;
import com.ralvavan.dp.connection.BackendTestBase;
import com.ralvavan.dp.connection.callback.Callback;
import com.ralvavan.dp.kioskwidgets.manager.issue.IssueManager;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.reader.ReaderActivity;
import com.ralvavan.storekit.activity.detailview.StoreKitDetailActivity;
import com.ralvavan.utils.service.error.ConnectionError;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public class IssueControllerTest extends BackendTestBase {

    private Activity activity;
    private IssueController controller;

    @Before
    public void setUp() {
        // setup() runs the activity through its start-up callbacks, so the controller gets a
        // started activity that can post notifications and start others.
        activity = Robolectric.buildActivity(NextGenKioskMainActivity.class).setup().get();
        controller = new IssueController(activity);
    }

    private IssueKiosk issue(String id) throws InterruptedException {
        AtomicReference<IssueKiosk> issue = new AtomicReference<>();
        // Callback.FLAG_WEBSERVICE asks for the issue from the backend; the result lambda may run
        // on another thread, hence the AtomicReference.
        new IssueManager(RuntimeEnvironment.getApplication()).retrieveIssueKioskByID(id, Callback.FLAG_WEBSERVICE,
                (entity, flags, error) -> issue.set(entity));
        idleUntil(() -> issue.get() != null);
        return issue.get();
    }

    /** The issue's download notification: its title and text. */
    private Notification notification(String issueId) {
        // Download notifications are posted with the issue id as tag and 1 as id, so each issue
        // has a single notification that gets updated in place.
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(issueId, 1);
    }

    private String shown(String issueId) {
        Notification notification = notification(issueId);
        // Joins title and text as "title: text", so the progress and end states can be compared as
        // one string.
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + notification.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    private void linkDemoUser() throws InterruptedException {
        AtomicReference<ConnectionError> linked = new AtomicReference<>();
        // Links via the request manager directly; the controller under test is not involved in
        // logging in.
        new AccountRequestManager(connectionManager).linkDeviceWithUser("demo@example.com", "demo", (e, flags, error) -> linked.set(error));
        idleUntil(() -> linked.get() != null);
        assertTrue(ConnectionError.isSuccess(linked.get()));
    }

    @Test
    public void aPurchasedIssueDownloadsOnceThenOpensInTheReader() throws InterruptedException {
        linkDemoUser();
        IssueKiosk issue = issue("dc-2024-03-12");
        String sourceId = issue.getSources().get(0).getId();

        // The extras map carries string values, and the page "2" becomes an int extra on the
        // reader intent, as the later assertion shows.
        controller.read(activity, issue, sourceId, Collections.singletonMap("page", "2"));
        // Checked right after read returns: the in-progress notification is posted before the
        // download completes.
        assertEquals("Downloading: " + issue.getName(), shown(issue.getId()));
        // The reader launch is the signal that the download finished; the notification then shows
        // the ready state.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(issue.getName() + ": Ready to read", shown(issue.getId()));
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(2, reader.getIntExtra(ReaderActivity.EXTRA_PAGE, -1));
        assertTrue(issue.getSources().get(0).isDownloaded());
        assertEquals(issue.getName(), controller.getIssueKiosk(issue.getId()).getName());

        // The request count is noted before the second read, so an equal count afterwards shows
        // the reopen used the stored file with no backend traffic.
        int requests = backend.getRequests().size();
        controller.read(activity, issue, sourceId, null);
        assertEquals(reader.getStringExtra(ReaderActivity.EXTRA_DOCUMENT_PATH),
                shadowOf(activity).getNextStartedActivity().getStringExtra(ReaderActivity.EXTRA_DOCUMENT_PATH));
        assertEquals(requests, backend.getRequests().size());

        // a tap on the notification opens the issue over home, through the splash
        Intent tapped = shadowOf(notification(issue.getId()).contentIntent).getSavedIntent();
        // The notification's saved intent is fed to the splash activity, which is expected to
        // forward it to the detail activity with the issue id.
        Activity splash = Robolectric.buildActivity(NextGenKioskSplashscreenActivity.class, tapped).setup().get();
        // The splash hands off through the main looper, so the looper is drained before its
        // started intent is looked for.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent detail = shadowOf(splash).getNextStartedActivity();
        assertEquals(NextGenDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(issue.getId(), detail.getStringExtra(StoreKitDetailActivity.PUSH_INTENT_ISSUE_ID_KEY));
    }

    @Test
    public void anIssueNotAcquiredOrAFailedDownloadIsReportedAndOpensNothing() throws InterruptedException {
        IssueKiosk notBought = issue("dc-2024-03-13");
        assertFalse(notBought.isAcquired());
        controller.read(activity, notBought, notBought.getSources().get(0).getId(), null);
        // An issue the user has not acquired is refused at once with a toast; no download
        // notification is asserted here.
        assertEquals(activity.getString(com.ralvavan.kiosk.R.string.issue_not_acquired), ShadowToast.getTextOfLatestToast());

        linkDemoUser();
        IssueKiosk bought = issue("dc-2024-03-12");
        // With the backend stopped, the linked user's download of a purchased issue must fail.
        backend.stop();
        controller.read(activity, bought, bought.getSources().get(0).getId(), null);
        // Waits for the second toast, because the first is the not-acquired toast from above.
        idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(activity.getString(com.ralvavan.kiosk.R.string.issue_download_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(bought.getName() + ": Download failed", shown(bought.getId()));
        assertFalse(bought.getSources().get(0).isDownloaded());
        // A failed download leaves the source not marked as downloaded, registers no issue with
        // the controller and starts no reader.
        assertNull(controller.getIssueKiosk(bought.getId()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
