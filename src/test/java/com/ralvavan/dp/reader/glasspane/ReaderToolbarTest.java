/*
 * Tests ReaderActivity's toolbar as built from a JSON issue descriptor written to a temporary
 * folder. The open helper launches the reader on a descriptor path and drains the main looper. The
 * tests then inspect the ToolbarView: title and subtitle, colours, navigation icon and menu items.
 * Page changes and menu actions must update what the toolbar shows. A local HTTP server supplies
 * the issue's parts for the download bar test, and a final test checks that a missing or bad
 * descriptor closes the reader with a toast.
 */
package com.ralvavan.dp.reader.glasspane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.ralvavan.dp.reader.R;
import com.ralvavan.dp.reader.ReaderActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ReaderToolbarTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String descriptor(String json) throws Exception {
        File file = File.createTempFile("issue", ".json", folder.getRoot());
        // Single quotes become double quotes, so descriptors can be written in Java strings
        // without escaping. Descriptor text must therefore never need a literal single quote.
        Files.write(file.toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        // The descriptor lives in the temporary folder, which is also where the images it names
        // and the downloaded parts are found.
        return file.getPath();
    }

    private ReaderActivity open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReaderActivity.class);
        // The descriptor path goes in as the EXTRA_DOCUMENT_PATH extra; a null path, as in the
        // last test, still puts the key but with no value.
        ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, intent.putExtra(ReaderActivity.EXTRA_DOCUMENT_PATH, path)).setup().get();
        // Drains work the reader posted during start-up, so the toolbar state is settled before
        // assertions.
        idle();
        return reader;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ToolbarBar.ToolbarView bar(ReaderActivity reader) {
        // The toolbar is taken as the second child of the reader view's parent; a change in that
        // view layout would break every test here.
        return (ToolbarBar.ToolbarView) ((ViewGroup) reader.getReaderView().getParent()).getChildAt(1);
    }

    private static int iconRes(Menu menu, int index) {
        // Works for items whose icon came from a drawable resource; a BitmapDrawable loaded from a
        // file has no resource id to report.
        return shadowOf(menu.getItem(index).getIcon()).getCreatedFromResId();
    }

    @Test
    public void toolbarShowsTheIssueAndItsDescribedItemsWhichRunTheReadersActions() throws Exception {
        // A 48 by 48 image for the contents item, loaded from the folder by its file name.
        Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100,
                new FileOutputStream(new File(folder.getRoot(), "toc.png")));
        // a home arrow already 24dp wide, which scaling leaves as it is
        Bitmap.createBitmap(24, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100,
                new FileOutputStream(new File(folder.getRoot(), "home.png")));
        // Four items are described. Type 1 carries the home image, and the other three have order
        // values 2, 1 and 3, so the menu below lists them by order rather than as written.
        ReaderActivity reader = open(descriptor("{'title':'Daily','pages':4,"
                + "'articles':[{'title':'Front','pages':2},{'title':'Sport','pages':2}],"
                + "'toc':[{'title':'Sport','page':2}],'bookmarks':[2],"
                + "'theme':{'background':'#FF0D47A1','textPrimary':'#FFFFFFFF','textSecondary':'#FFBBDEFB','darkPrimary':'#FF002171'},"
                + "'menuBar':{'items':[{'type':1,'image':'home.png'},{'type':20,'image':'toc.png','order':2},"
                + "{'type':11,'icon':'ic_bookmark_border_white_24dp','order':1},"
                + "{'type':5,'title':'Share','icon':'ic_bug_report_white_24dp','group':1,'order':3}]}}"));
        ActionBar actionBar = reader.getSupportActionBar();
        assertEquals("Daily", actionBar.getTitle());
        // The subtitle is the title of the article holding the current page: pages 0 and 1 belong
        // to the first article.
        assertEquals("Front", actionBar.getSubtitle());
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // The home image becomes the toolbar's navigation icon, and its bitmap is still usable
        // after any scaling.
        assertFalse(((BitmapDrawable) bar(reader)._toolbar.getNavigationIcon()).getBitmap().isRecycled());
        assertEquals(0xFF0D47A1, ((ColorDrawable) bar(reader)._toolbar.getBackground()).getColor());
        assertEquals(0xFF002171, reader.getWindow().getStatusBarColor());

        Menu menu = bar(reader)._toolbar.getMenu();
        // Three menu items: the type 1 home item is not part of the menu, only the navigation
        // icon.
        assertEquals(3, menu.size());
        assertEquals("Bookmark", menu.getItem(0).getTitle());
        assertEquals(R.drawable.ic_bookmark_border_white_24dp, iconRes(menu, 0));
        assertEquals("Contents", menu.getItem(1).getTitle());
        // The contents item's icon comes from toc.png as a bitmap rather than from a resource.
        assertTrue(menu.getItem(1).getIcon() instanceof BitmapDrawable);
        assertEquals("Share", menu.getItem(2).getTitle());
        assertEquals(1, menu.getItem(2).getGroupId());
        assertEquals(R.drawable.ic_bug_report_white_24dp, iconRes(menu, 2));

        // Page 2 starts the second article, so the subtitle switches to it, and because page 2 is
        // listed in bookmarks the bookmark icon shows its filled form.
        reader.getReaderView().goToPage(2);
        idle();
        assertEquals("Sport", actionBar.getSubtitle());
        assertEquals(R.drawable.ic_bookmark_white_24dp, iconRes(menu, 0));
        // Activating the bookmark item on a bookmarked page removes the bookmark, so the icon
        // returns to its outline form.
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        idle();
        assertEquals(R.drawable.ic_bookmark_border_white_24dp, iconRes(menu, 0));

        // With a table of contents present, the contents item opens a dialog.
        menu.performIdentifierAction(menu.getItem(1).getItemId(), 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The home button finishes the reader.
        shadowOf(reader).clickMenuItem(android.R.id.home);
        assertTrue(reader.isFinishing());
    }

    @Test
    public void aPageLabelReplacesTheTitleWhenAskedAndContentsNeedATableOfContents() throws Exception {
        // Type 9 is the page label; type 20 (contents) has no "toc" in this descriptor, so only
        // the bookmark item reaches the menu.
        ReaderActivity reader = open(descriptor("{'title':'Weekly','pages':5,"
                + "'menuBar':{'items':[{'type':9},{'type':20},{'type':11,'icon':'ic_bookmark_border_white_24dp'}]}}"));
        // The label is found as whichever TextView child of the toolbar comes last.
        TextView label = null;
        for (int i = 0; i < bar(reader)._toolbar.getChildCount(); i++) {
            if (bar(reader)._toolbar.getChildAt(i) instanceof TextView) {
                label = (TextView) bar(reader)._toolbar.getChildAt(i);
            }
        }
        // With a page label item, the action bar title is left unset and the label takes its
        // place.
        assertNull(reader.getSupportActionBar().getTitle());
        assertEquals("Page 1 of 5", label.getText().toString());
        reader.getReaderView().goToPage(3);
        idle();
        // goToPage takes a zero-based index while the label counts from one, so index 3 shows as
        // page 4.
        assertEquals("Page 4 of 5", label.getText().toString());

        Menu menu = bar(reader)._toolbar.getMenu();
        assertEquals(1, menu.size());
        assertEquals("Bookmark", menu.getItem(0).getTitle());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times, 10 ms apart, about five seconds in all, draining the main looper
        // each time so posted progress updates get applied.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void theDownloadBarAdvancesWithThePartsAndHidesWhenAllAreIn() throws Exception {
        // Holds back the second part's response until released, freezing the download after
        // exactly one of the two parts.
        CountDownLatch secondPart = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try {
                if (exchange.getRequestURI().getPath().equals("/part2")) {
                    // Only requests for the second part block; the first part answers at once.
                    secondPart.await();
                }
            }
            catch (InterruptedException e) {
                // Restores the interrupt flag, and the handler still sends the response.
                Thread.currentThread().interrupt();
            }
            byte[] body = "page data".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // Two parts on the local server; their URLs go into the descriptor's "parts" array.
            ReaderActivity reader = open(descriptor("{'title':'Daily','pages':2,'parts':['" + base + "/part1','" + base + "/part2']}"));
            ToolbarBar.CustomProgress progress = bar(reader)._progress;
            // One of two parts done gives 0.5, and the bar stays visible while parts remain.
            await(() -> progress._progress == 0.5f);
            assertEquals(View.VISIBLE, progress.getVisibility());

            secondPart.countDown();
            await(() -> progress.getVisibility() == View.GONE);
            // Parts are saved next to the descriptor as part0 and part1, numbered from zero in
            // list order.
            assertTrue(new File(folder.getRoot(), "part0").exists() && new File(folder.getRoot(), "part1").exists());
        }
        finally {
            // Released here too, so a failed assertion above cannot leave the server's handler
            // thread blocked before stop.
            secondPart.countDown();
            server.stop(0);
        }
    }

    @Test
    public void aMissingOrBadDescriptorIsReportedAndTheReaderCloses() throws Exception {
        // Four failing inputs: no path, a file that does not exist, text that is not JSON, and a
        // descriptor with zero pages.
        String[] paths = {null, new File(folder.getRoot(), "absent.json").getPath(), descriptor("not a descriptor"),
                descriptor("{'title':'Empty','pages':0}")};
        for (String path : paths) {
            // Cleared per case so each assertion sees the toast from its own reader, not one left
            // from the previous case.
            ShadowToast.reset();
            ReaderActivity reader = open(path);
            assertEquals("This issue can't be opened.", ShadowToast.getTextOfLatestToast());
            assertTrue(reader.isFinishing());
        }
    }
}
