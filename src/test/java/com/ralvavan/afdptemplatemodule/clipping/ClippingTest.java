/*
 * Drives the home screen's Clippings entry through Robolectric to check the clip browser against
 * files on disk. Clips are written as an image plus a ".json" sidecar beside it. The test then
 * reads back what the fragment shows: the header, the grid's folders and clips, or the helper
 * text. Folders are created, clips moved and items deleted through the action bar and dialogs, and
 * each change is checked both on screen and in the directory. Reading a clip goes through its
 * detail activity, whose result is handed back to the stopped home screen the way a device would
 * hand it back.
 */
package com.ralvavan.afdptemplatemodule.clipping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ralvavan.afdptemplatemodule.R;
import com.ralvavan.afdptemplatenextgen.activities.NextGenKioskMainActivity;
import com.ralvavan.dp.connection.AccountRequestManager;
import com.ralvavan.dp.connection.BackendTestBase;
import com.ralvavan.dp.connection.callback.Callback;
import com.ralvavan.dp.kioskwidgets.clippings.ClipDetailActivity;
import com.ralvavan.dp.kioskwidgets.clippings.ClippingClip;
import com.ralvavan.dp.kioskwidgets.clippings.ClippingDirectory;
import com.ralvavan.dp.kioskwidgets.manager.issue.IssueManager;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.reader.ReaderActivity;
import com.ralvavan.dp.reader.engine.clipping.ClippingToolActivity;
import com.ralvavan.utils.service.error.ConnectionError;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The clip browser as the home screen's "Clippings" entry opens it, over clips written the way the
 * reader's clipping tool writes them.
 */
public class ClippingTest extends BackendTestBase {

    /**
     * Kept beside the activity so readClip can pause, stop, restart and resume home around the
     * detail screen.
     */
    private ActivityController<NextGenKioskMainActivity> homeController;
    private NextGenKioskMainActivity home;
    /**
     * Set by openClippings; grid() and shown() need it, so openClippings must run first in each
     * test.
     */
    private ClippingFragment fragment;

    /**
     * Runs the tasks queued on the main looper, so clicks, dialogs and fragment transactions take
     * effect before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Writes a clip of that issue's page as the clipping tool does: its image, then its sidecar. */
    private File clip(String issueId, String page, long date) throws Exception {
        // The clipping tool's own output path is used, so the clip lands in the directory the
        // browser lists; its parent is the browser's root.
        File image = ClippingToolActivity.getOutputClippingMediaFile(home);
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        // The sidecar name is the image path plus ".json". The page is written as a JSON string
        // and the date as a number; the dates order the clips in the grid.
        Files.write(new File(image.getPath() + ".json").toPath(), ("{\"issueId\": \"" + issueId + "\", \"location\": {\"page\": \""
                + page + "\"}, \"date\": " + date + "}").getBytes(StandardCharsets.UTF_8));
        return image;
    }

    @Before
    public void openHome() {
        // setup() takes the activity through create, start and resume, so the home views exist
        // before any click.
        homeController = Robolectric.buildActivity(NextGenKioskMainActivity.class).setup();
        home = homeController.get();
    }

    private void openClippings() {
        home.findViewById(R.id.home_clippings).performClick();
        idle();
        // Null if the click did not add the fragment; the later view lookups would then throw.
        fragment = (ClippingFragment) home.getSupportFragmentManager().findFragmentByTag(ClippingFragment.CLIPPING_FRAGMENT_TAG);
    }

    private GridView grid() {
        // Child 0 of the fragment's view is the header, and child 1 holds the grid at index 0 and
        // the helper text at index 1, as shown() also reads it.
        return (GridView) ((ViewGroup) ((ViewGroup) fragment.getView()).getChildAt(1)).getChildAt(0);
    }

    /** @return the header, then what the grid shows: folders' names, clips' issues, or its helper text */
    private List<String> shown() {
        List<String> shown = new ArrayList<>();
        ViewGroup browser = (ViewGroup) fragment.getView();
        // The header shows the current folder's name, "Clippings" at the root and e.g. "Empty"
        // inside that folder.
        shown.add(((TextView) browser.getChildAt(0)).getText().toString());
        for (int position = 0; position < grid().getCount(); position++) {
            Object item = grid().getItemAtPosition(position);
            // Folders get a trailing "/" so they can be told apart from clips, which are shown by
            // their issue id.
            shown.add(item instanceof ClippingDirectory ? ((ClippingDirectory) item).getName() + "/" : ((ClippingClip) item).getIssueId());
        }
        TextView helper = (TextView) ((ViewGroup) browser.getChildAt(1)).getChildAt(1);
        if (helper.getVisibility() == View.VISIBLE) {
            // The helper text is counted only while visible; it stands in for an empty grid.
            shown.add(helper.getText().toString());
        }
        return shown;
    }

    private void select(int position, int action) {
        // Checking an item starts selection, so the action button clicked next acts on every
        // checked position.
        grid().setItemChecked(position, true);
        idle();
        home.findViewById(action).performClick();
        idle();
    }

    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        // Depth-first search that returns the first EditText found, or null when the tree holds
        // none; the dialog's input field is found this way without its id.
        for (int child = 0; view instanceof ViewGroup && child < ((ViewGroup) view).getChildCount(); child++) {
            EditText found = editText(((ViewGroup) view).getChildAt(child));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theGridListsFoldersAndClipsAndChangesTheFolderOnDisk() throws Exception {
        // Expected order: header, then folders, then clips with the newer date first, so
        // tr-2024-03 (date 2000) comes before dc-2024-03-12 (date 1000).
        File root = clip("dc-2024-03-12", "1", 1000).getParentFile();
        File newer = clip("tr-2024-03", "4", 2000);
        new File(root, "Sport").mkdir();
        openClippings();
        assertEquals("[Clippings, Sport/, tr-2024-03, dc-2024-03-12]", shown().toString());

        // A folder from the action bar.
        shadowOf(home).clickMenuItem(R.id.actionbar_item_clipping_fragment_actionbar_add_folder);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button reads the typed name, and the folder must exist on disk before the
        // grid shows it.
        editText(dialog.getWindow().getDecorView()).setText("Business");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(new File(root, "Business").isDirectory());
        assertEquals("[Clippings, Business/, Sport/, tr-2024-03, dc-2024-03-12]", shown().toString());

        // The newer clip moved to Sport.
        select(2, R.id.clipping_item_move_to_folder);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 1, 1);
        idle();
        // A move takes the image and its sidecar together.
        assertTrue(new File(root, "Sport/" + newer.getName()).isFile());
        assertTrue(new File(root, "Sport/" + newer.getName() + ".json").isFile());
        assertEquals("[Clippings, Business/, Sport/, dc-2024-03-12]", shown().toString());

        // The Business folder and the other clip deleted.
        grid().setItemChecked(0, true);
        select(2, R.id.clipping_item_delete);
        assertEquals("[Clippings, Sport/]", shown().toString());
        // Only Sport remains at the root, so the deleted clip's sidecar went with its image.
        assertEquals("[Sport]", Arrays.toString(root.list()));
    }

    /** Opens the clip's detail and taps "read"; the home screen is stopped meanwhile, as on a device. */
    private void readClip(int position) {
        // The click starts the detail activity through home; its intent is taken off the started
        // list to build that activity.
        grid().performItemClick(null, position, position);
        Intent detailIntent = shadowOf(home).getNextStartedActivity();
        homeController.pause().stop();
        ClipDetailActivity detail = Robolectric.buildActivity(ClipDetailActivity.class, detailIntent).setup().get();
        detail.findViewById(R.id.clip_detail_read).performClick();
        assertTrue(detail.isFinishing());
        // The result is delivered after restart and before resume, the order a device uses when an
        // activity comes back to the front.
        homeController.restart();
        shadowOf(home).receiveResult(detailIntent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        homeController.resume();
        idle();
    }

    @Test
    public void readingAClipOpensItsIssueInTheReaderAtItsPage() throws Exception {
        AtomicReference<ConnectionError> linked = new AtomicReference<>();
        // The demo user is linked first so that the issue can be retrieved from the backend.
        new AccountRequestManager(connectionManager).linkDeviceWithUser("demo@example.com", "demo", (e, flags, error) -> linked.set(error));
        idleUntil(() -> linked.get() != null);
        AtomicReference<IssueKiosk> issue = new AtomicReference<>();
        new IssueManager(home).retrieveIssueKioskByID("dc-2024-03-12", Callback.FLAG_WEBSERVICE, (entity, flags, error) -> issue.set(entity));
        idleUntil(() -> issue.get() != null);
        // Read once, so the issue is on the device.
        home.getIssueController().read(home, issue.get(), issue.get().getSources().get(0).getId(), null);
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        // This first reader launch is consumed so that the next getNextStartedActivity returns the
        // launch made by the clip.
        shadowOf(home).getNextStartedActivity();

        clip("dc-2024-03-12", "3", 1000);
        openClippings();
        readClip(0);
        Intent reader = shadowOf(home).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        // The sidecar's page "3" reaches the reader as the int 3; -1 would mean the extra was
        // missing.
        assertEquals(3, reader.getIntExtra(ReaderActivity.EXTRA_PAGE, -1));
        // The reader gets the downloaded source's descriptor path, not a path stored with the
        // clip.
        assertEquals(issue.get().getSources().get(0).getDescriptorFile(home).getPath(), reader.getStringExtra(ReaderActivity.EXTRA_DOCUMENT_PATH));
        assertEquals("[Clippings, dc-2024-03-12]", shown().toString());
    }

    @Test
    public void aClipOfAnIssueNotOnTheDeviceOpensNothingAndBackLeavesAFolderFirst() throws Exception {
        openClippings();
        // With no clip at all, only the header and the "no clip created" helper are shown.
        assertEquals("[Clippings, " + home.getString(R.string.afdptek_clipping_had_not_created_clip) + "]", shown().toString());
        home.onBackPressed();
        idle();

        File root = clip("kg-2024-spring", "2", 1000).getParentFile();
        new File(root, "Empty").mkdir();
        openClippings();
        // Position 1 is the clip, after the Empty/ folder. Its issue was never read on this
        // device, so no activity starts.
        readClip(1);
        assertNull(shadowOf(home).getNextStartedActivity());

        grid().performItemClick(null, 0, 0);
        // Inside a folder the header becomes the folder's name, and an empty folder shows its own
        // helper text.
        assertEquals("[Empty, " + home.getString(R.string.afdptek_clipping_had_no_clip) + "]", shown().toString());
        home.onBackPressed();
        idle();
        // The first back press returns to the root listing instead of closing the browser.
        assertEquals("[Clippings, Empty/, kg-2024-spring]", shown().toString());
        home.onBackPressed();
        idle();
        // The second back press removes the fragment and shows the home entries again.
        assertNull(home.getSupportFragmentManager().findFragmentByTag(ClippingFragment.CLIPPING_FRAGMENT_TAG));
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_entries).getVisibility());
    }
}
