/*
 * Drives the next-gen library controllers against the test backend as the linked demo user. The
 * initial view (issues, titles or error) follows settings overridden through Settings.VALUES and
 * the backend's answers. Paging is tested through a listener that records every page list
 * delivered, including a reload when the network comes back and a check that it is delivered only
 * once. Further checks cover title sorting, the cover ratio a title gives its issues, the
 * downloaded filter and the reading history.
 */
package com.ralvavan.afdptemplatenextgen.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.ralvavan.afdptemplatemodule.R;
import com.ralvavan.afdptemplatemodule.account.AccountTestBase;
import com.ralvavan.afdptemplatemodule.account.Settings;
import com.ralvavan.afdptemplatenextgen.NextGen;
import com.ralvavan.afdptemplatenextgen.activities.NextGenKioskMainActivity;
import com.ralvavan.afdptemplatenextgen.controller.interfaces.LibraryControllerInterface;
import com.ralvavan.dp.connection.AccountRequestManager;
import com.ralvavan.dp.connection.callback.Callback;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskwidgets.issues.IssueController;
import com.ralvavan.dp.kioskwidgets.manager.issue.IssueManager;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.storekit.data.StoreKitItem;
import com.ralvavan.storekit.data.cellviewDTO.IssueCellViewDTO;
import com.ralvavan.utils.service.error.ConnectionError;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import backend.Backend;

public class LibraryTest extends AccountTestBase {

    /** What a library listener was told. */
    private static class Pages implements LibraryControllerInterface.PaginatedListener {
        /**
         * One entry per onIssueListGot call; the last one is the whole library loaded so far,
         * since pages accumulate.
         */
        final List<List<StoreKitItem>> libraries = new ArrayList<>();
        List<StoreKitItem> myBooks;
        /**
         * The latest value from onMoreToLoadChanged; true means another getNextPage would fetch
         * more.
         */
        boolean more;

        @Override
        public void onIssueListGot(List<StoreKitItem> myBooks, List<StoreKitItem> library, int flags, ConnectionError error) {
            this.myBooks = myBooks;
            libraries.add(library);
        }

        @Override
        public void onMoreToLoadChanged(boolean moreToLoad) {
            more = moreToLoad;
        }

        /**
         * Ids of the most recent list in order; libraries must not be empty, or get(-1) throws.
         */
        List<String> last() {
            List<String> ids = new ArrayList<>();
            for (StoreKitItem item : libraries.get(libraries.size() - 1)) {
                ids.add(item.getId());
            }
            return ids;
        }
    }

    private void linkDemoUser() throws InterruptedException {
        AtomicReference<ConnectionError> linked = new AtomicReference<>();
        // The callback stores its error argument, and the helper waits on idleUntil for that
        // reference to be set.
        new AccountRequestManager(connectionManager).linkDeviceWithUser("demo@example.com", "demo", (e, flags, error) -> linked.set(error));
        idleUntil(() -> linked.get() != null);
    }

    /** @return the last view type reported once that many titles are known (or the error view). */
    private int initialize(List<Title> titles, int count) throws InterruptedException {
        List<Integer> types = new ArrayList<>();
        new LibraryInitController().initializeLibrary((viewType, validTitles, error) -> {
            types.add(viewType);
            titles.clear();
            // A null title list counts as empty; each callback replaces the titles, so they
            // reflect the last report.
            titles.addAll(validTitles == null ? new ArrayList<>() : validTitles);
        });
        // Stops on the error view at once; otherwise it waits until the titles number count, e.g.
        // 2 for the demo user.
        idleUntil(() -> !types.isEmpty() && (types.get(types.size() - 1) == LibraryInitController.ERROR_VIEW_TYPE || titles.size() == count));
        return types.get(types.size() - 1);
    }

    @Test
    public void theLibraryStartsOnIssuesOrTitlesOrTheErrorView() throws InterruptedException {
        linkDemoUser();
        List<Title> titles = new ArrayList<>();
        assertEquals(LibraryInitController.ISSUE_VIEW_TYPE, initialize(titles, 2));
        assertEquals(2, titles.size());
        // Waits for the backend to have received a rights/update request before the settings are
        // changed.
        idleUntil(() -> backend.getRequests().contains("rights/update"));

        // Overrides the filter-by-title boolean; the same two titles now open on the title view.
        Settings.VALUES.put(R.bool.kiosk_library_filter_by_title, true);
        assertEquals(LibraryInitController.TITLE_VIEW_TYPE, initialize(titles, 2));

        backend.register("title/getAll", true, call -> {
            // Every title/getAll call now fails with HTTP 500.
            throw new Backend.Failure(500, "down");
        });
        // The title service's cached query answers are dropped so the next load reaches the
        // failing endpoint.
        NextGen.getInstance().getKioskKitServiceFactory().getTitleService().invalidateQueriesCache();
        assertEquals(LibraryInitController.ERROR_VIEW_TYPE, initialize(titles, 2));
    }

    @Test
    public void theDownloadedFilterShowsTheIssuesOnTheDevice() throws InterruptedException {
        linkDemoUser();
        Activity home = Robolectric.buildActivity(NextGenKioskMainActivity.class).setup().get();
        AtomicReference<IssueKiosk> issue = new AtomicReference<>();
        new IssueManager(home).retrieveIssueKioskByID("tr-2024-03", Callback.FLAG_WEBSERVICE, (entity, flags, error) -> issue.set(entity));
        idleUntil(() -> issue.get() != null);
        // Reading tr-2024-03 once puts it on the device, so the downloaded filter has exactly one
        // issue.
        new IssueController(home).read(home, issue.get(), issue.get().getSources().get(0).getId(), null);
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);

        // A "downloaded" library filter limits titles and issues to what the device holds.
        Settings.VALUES.put(R.string.kiosk_library_filter, "downloaded");
        List<Title> titles = new ArrayList<>();
        initialize(titles, 1);
        // Only trail-runner has an issue on the device, so it is the only title left.
        assertEquals("trail-runner", titles.get(0).getId());
        Pages pages = new Pages();
        new LibraryControllerImpl(home).getNextPage(null, 20, pages);
        idleUntil(() -> !pages.libraries.isEmpty());
        assertEquals(Collections.singletonList("tr-2024-03"), pages.last());
        assertEquals(1, pages.myBooks.size());
    }

    @Test
    public void pagesAccumulateAndAreReloadedWhenBackOnline() throws InterruptedException {
        linkDemoUser();
        LibraryControllerImpl library = new LibraryControllerImpl(RuntimeEnvironment.getApplication());
        Pages pages = new Pages();
        // Page size 2: the first page holds the two newest issues, and more is reported true.
        library.getNextPage(null, 2, pages);
        idleUntil(() -> pages.libraries.size() == 1);
        assertEquals(Arrays.asList("dc-2024-03-13", "dc-2024-03-12"), pages.last());
        assertTrue(pages.more);
        library.getNextPage(null, 2, pages);
        // The second page is appended, so the last list holds four ids: both pages in order.
        idleUntil(() -> pages.last().size() == 4);
        assertEquals(Arrays.asList("dc-2024-03-13", "dc-2024-03-12", "tr-2024-03", "tr-2024-02"), pages.last());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the page is answered offline; the original network info is put
        // back afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        Pages offline = new Pages();
        library.getNextPage(null, 2, offline);
        idleUntil(() -> !offline.libraries.isEmpty());
        shadowOf(cm).setActiveNetworkInfo(network);
        int before = backend.getRequests().size();
        Pages reload = new Pages();
        library.getNextPage(null, 2, reload);
        idleUntil(() -> !reload.libraries.isEmpty() && reload.last().size() == 4);
        assertEquals(pages.last(), reload.last());
        // Coming back online, the reload fetches both pages again, so at least two requests are
        // added.
        assertTrue(backend.getRequests().size() >= before + 2);
        // each page's cache and refresh answers move the reload on once, so it ends once
        for (int i = 0; i < 50; i++) {
            Thread.sleep(5);
            idle();
        }
        assertEquals(1, reload.libraries.size());
    }

    @Test
    public void titlesAreSortedAndATitleSetsTheCoverRatio() throws InterruptedException {
        linkDemoUser();
        LibraryControllerImpl library = new LibraryControllerImpl(RuntimeEnvironment.getApplication());
        List<String> names = new ArrayList<>();
        library.getAllTitles((titles, flags, error) -> {
            names.clear();
            for (Title title : titles) {
                names.add(title.getName());
            }
        });
        idleUntil(() -> names.size() == 2);
        assertEquals(Arrays.asList("Daily Courier", "Trail Runner"), names);

        AtomicReference<Title> title = new AtomicReference<>();
        library.getTitle("trail-runner", (got, error) -> title.set(got));
        idleUntil(() -> title.get() != null);
        Pages pages = new Pages();
        library.getNextPage(Collections.singletonList("trail-runner"), 20, pages);
        idleUntil(() -> !pages.libraries.isEmpty());
        // Issues of trail-runner are drawn with a 0.75 cover ratio, within 0.001.
        assertEquals(0.75f, ((IssueCellViewDTO) pages.libraries.get(0).get(0).getModel()).getRatio(), 0.001f);

        // Adding tr-2024-02 to the reading history makes it the first id returned.
        NextGen.getInstance().getKioskKitServiceFactory().getReadingHistoryService().addIssue("tr-2024-02");
        AtomicReference<List<String>> history = new AtomicReference<>();
        library.getReadingHistoryIds(history::set);
        idleUntil(() -> history.get() != null);
        assertEquals("tr-2024-02", history.get().get(0));
        assertFalse(history.get().isEmpty());
    }
}
