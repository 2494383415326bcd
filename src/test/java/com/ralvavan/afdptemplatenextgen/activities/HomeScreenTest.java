/*
 * Opens the home screen as a new device and as the signed-in demo user, and launches the splash
 * screen from a push notification. The library tests wait on the backend until the empty view
 * shows or four issues are listed, then tap the first issue to check that the reader starts. The
 * push test reads the splash screen's started activities to check which screens were opened and
 * which one was opened last.
 */
package com.ralvavan.afdptemplatenextgen.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvavan.afdptemplatenextgen.R;
import com.ralvavan.dp.connection.AccountRequestManager;
import com.ralvavan.dp.connection.BackendTestBase;
import com.ralvavan.dp.reader.ReaderActivity;
import com.ralvavan.storekit.activity.detailview.StoreKitDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

public class HomeScreenTest extends BackendTestBase {

    @Test
    public void aNewUsersLibraryIsEmpty() throws InterruptedException {
        NextGenKioskMainActivity home = Robolectric.buildActivity(NextGenKioskMainActivity.class).setup().get();
        View noContent = home.findViewById(R.id.home_library_no_content);
        // The empty view becomes visible only after the library load finishes, so the test waits
        // for it instead of checking at once.
        idleUntil(() -> noContent.getVisibility() == View.VISIBLE);
        assertEquals(home.getString(R.string.nextgen_library_empty),
                ((TextView) noContent.findViewById(R.id.no_content_text)).getText().toString());
    }

    @Test
    public void theSignedInUsersIssuesAreListedAndOpenInTheReader() throws InterruptedException {
        AtomicBoolean linked = new AtomicBoolean();
        // The device is linked to the demo user before home is built, so home loads that user's
        // issues.
        new AccountRequestManager(connectionManager).linkDeviceWithUser("demo@example.com", "demo", (e, flags, error) -> linked.set(true));
        idleUntil(linked::get);
        NextGenKioskMainActivity home = Robolectric.buildActivity(NextGenKioskMainActivity.class).setup().get();
        RecyclerView library = home.findViewById(R.id.home_library);
        idleUntil(() -> library.getAdapter().getItemCount() == 4);
        // RecyclerView creates no child views until it is measured and laid out; without this
        // getChildAt(0) would return null.
        library.measure(0, 0);
        library.layout(0, 0, 480, 800);
        // The first cell shows the newest issue, with the title name and the date in one text.
        assertEquals("Daily Courier, 13 March 2024", ((TextView) library.getChildAt(0)).getText().toString());

        library.getChildAt(0).performClick();
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(ReaderActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPushNotificationOpensItsIssueOverHome() {
        // The push extras carry a flag and the issue id, and are delivered to the splash screen as
        // a notification tap would deliver them.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), NextGenKioskSplashscreenActivity.class)
                .putExtra(StoreKitDetailActivity.PUSH_INTENT_KEY, true)
                .putExtra(StoreKitDetailActivity.PUSH_INTENT_ISSUE_ID_KEY, "dc-2024-03-12");
        NextGenKioskSplashscreenActivity splash = Robolectric.buildActivity(NextGenKioskSplashscreenActivity.class, push).setup().get();
        // The detail was started last, over home.
        Intent detail = shadowOf(splash).getNextStartedActivity();
        assertEquals(NextGenDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("dc-2024-03-12", detail.getStringExtra(StoreKitDetailActivity.PUSH_INTENT_ISSUE_ID_KEY));
        // Home comes off second, so it was started first and the detail sits above it.
        assertEquals(NextGenKioskMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
