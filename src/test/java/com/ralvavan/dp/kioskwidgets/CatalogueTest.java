/*
 * Tests catalogue features reached through NextGen's factories against the test backend's
 * catalogue: paging purchased issues from the cache and from the backend, titles with purchases,
 * looking up a title by bundle id, the downloaded state of a source, and the reading history.
 * Answers keeps every callback, so the flags lists show which side answered, the cache or the
 * backend, and whether more answers or pages follow. Steps within a test depend on their order,
 * since earlier calls fill the caches and the backend library that later assertions read.
 */
package com.ralvavan.dp.kioskwidgets;

import static com.ralvavan.dp.connection.callback.Callback.FLAG_CACHE;
import static com.ralvavan.dp.connection.callback.Callback.FLAG_MORE_CALLS;
import static com.ralvavan.dp.connection.callback.Callback.FLAG_MORE_TO_LOAD;
import static com.ralvavan.dp.connection.callback.Callback.FLAG_WEBSERVICE;
import static com.ralvavan.dp.connection.callback.Callback.REQUEST_DEFAULT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralvavan.afdptemplatenextgen.NextGen;
import com.ralvavan.dp.connection.AccountRequestManager;
import com.ralvavan.dp.connection.BackendTestBase;
import com.ralvavan.dp.connection.model.SourceInfo;
import com.ralvavan.dp.connection.model.request.PurchasedIssueFilter;
import com.ralvavan.dp.connection.model.request.PurchasedIssueOrder;
import com.ralvavan.dp.kioskkit.model.CatalogueEntity;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskkit.service.readinghistory.ReadingHistoryService;
import com.ralvavan.dp.kioskkit.service.title.interfaces.TitleServiceInterface;
import com.ralvavan.dp.kioskwidgets.manager.issue.IssueManager;
import com.ralvavan.dp.kioskwidgets.manager.issue.interfaces.IssueManagerInterface;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.kioskwidgets.model.SourceKiosk;
import com.ralvavan.dp.kioskwidgets.model.utils.IssueKioskUtils;
import com.ralvavan.utils.service.error.ConnectionError;
import com.ralvavan.utils.service.error.ConnectionError.ConnectionErrorType;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.Backend;

public class CatalogueTest extends BackendTestBase {

    /**
     * The expected id lists below are newest first, such as dc-2024-03-13 before dc-2024-03-12.
     */
    private static final PurchasedIssueOrder NEWEST_FIRST = new PurchasedIssueOrder(PurchasedIssueOrder.PurchasedColumnOrderEnum.publicationDate, false);

    /**
     * Keeps the ids in list order, so assertions check order as well as content.
     */
    private static List<String> ids(List<? extends CatalogueEntity> entities) {
        List<String> ids = new ArrayList<>();
        for (CatalogueEntity entity : entities) {
            ids.add(entity.getId());
        }
        return ids;
    }

    /**
     * Builds a filter from titleIds, which is null in most calls, passes null as the fourth
     * argument, and returns once the backend has answered, so callers can read every flag and
     * list.
     */
    private static Answers<List<IssueKiosk>> purchased(IssueManagerInterface issues, int flags, int limit, int offset, List<String> titleIds)
            throws InterruptedException {
        PurchasedIssueFilter filter = new PurchasedIssueFilter();
        filter.addTitleIdList(titleIds);
        Answers<List<IssueKiosk>> answers = new Answers<>();
        issues.retrieveIssueKioskListPurchased(flags, limit, offset, null, filter, NEWEST_FIRST, answers);
        return answers.awaitWeb();
    }

    private void linkDemoUser() throws InterruptedException {
        Answers<Void> link = new Answers<>();
        new AccountRequestManager(connectionManager).linkDeviceWithUser("demo@example.com", "demo", link);
        // Waits for the link answer, then requires that the first answer was a success.
        idleUntil(() -> !link.errors.isEmpty());
        assertTrue(ConnectionError.isSuccess(link.errors.get(0)));
    }

    @Test
    public void purchasedIssuesPageByPageFromTheCacheThenTheBackend() throws Exception {
        linkDemoUser();
        IssueManagerInterface issues = NextGen.getInstance().getKioskKitManagerFactory().getIssueManager();

        // Nothing held yet: with REQUEST_DEFAULT (ignore a null cache) only the backend answers.
        Answers<List<IssueKiosk>> first = purchased(issues, REQUEST_DEFAULT, 3, 0, null);
        // Four purchased issues exist: a limit of 3 at offset 0 returns three and sets
        // FLAG_MORE_TO_LOAD, and offset 3 returns the last one without that flag.
        assertEquals(Collections.singletonList(FLAG_WEBSERVICE | FLAG_MORE_TO_LOAD), first.flags);
        assertEquals(Arrays.asList("dc-2024-03-13", "dc-2024-03-12", "tr-2024-03"), ids(first.last()));
        assertTrue(first.last().get(2).isAcquired());
        Answers<List<IssueKiosk>> second = purchased(issues, REQUEST_DEFAULT, 3, 3, null);
        assertEquals(Collections.singletonList(FLAG_WEBSERVICE), second.flags);
        assertEquals(Collections.singletonList("tr-2024-02"), ids(second.last()));
        // Filtering on trail-runner returns only its two issues, still newest first.
        assertEquals(Arrays.asList("tr-2024-03", "tr-2024-02"), ids(purchased(issues, FLAG_WEBSERVICE, -1, -1, Collections.singletonList("trail-runner")).last()));

        // Held on the device (a new manager reads them back): the cache answers first, then the backend.
        Answers<List<IssueKiosk>> again = purchased(new IssueManager(NextGen.getInstance()), REQUEST_DEFAULT, 3, 0, null);
        // The cache answers first, flagged FLAG_MORE_CALLS because the backend answer follows, and
        // both answers carry FLAG_MORE_TO_LOAD for the same three ids.
        assertEquals(Arrays.asList(FLAG_CACHE | FLAG_MORE_CALLS | FLAG_MORE_TO_LOAD, FLAG_WEBSERVICE | FLAG_MORE_TO_LOAD), again.flags);
        assertEquals(ids(again.entities.get(0)), ids(again.entities.get(1)));

        // A failed refresh: the cache's page, then the error without a list.
        backend.register("issue/getPurchased", true, call -> {
            throw new Backend.Failure(500, "down");
        });
        // Asks for both the cache and the backend explicitly, so the page held on the device still
        // comes first.
        Answers<List<IssueKiosk>> failed = purchased(issues, FLAG_CACHE | FLAG_WEBSERVICE, 3, 0, null);
        assertEquals(3, failed.entities.get(0).size());
        // The failed backend answer brings no list, and the 500 is reported as ActionFailedError.
        assertNull(failed.last());
        assertEquals(ConnectionErrorType.ActionFailedError, failed.errors.get(1).getType());

        // Emptied caches answer nothing held.
        issues.invalidateCaches();
        Answers<List<IssueKiosk>> cacheOnly = new Answers<>();
        issues.retrieveIssueKioskListPurchased(FLAG_CACHE, 3, 0, null, new PurchasedIssueFilter(), NEWEST_FIRST, cacheOnly);
        // With FLAG_CACHE only there is no backend answer to wait for, so the test waits for any
        // answer; the emptied cache answers with an empty list, not null.
        idleUntil(() -> !cacheOnly.flags.isEmpty());
        assertTrue(cacheOnly.last().isEmpty());
    }

    @Test
    public void titlesWithPurchasesAndTitleByBundleId() throws Exception {
        TitleServiceInterface titles = NextGen.getInstance().getKioskKitServiceFactory().getTitleService();
        Answers<List<Title>> none = new Answers<>();
        titles.retrieveTitlesWithPurchases(REQUEST_DEFAULT, -1, -1, none);
        // The device has bought nothing yet, so the backend answers an empty list, which is then
        // held on the device.
        assertTrue(none.awaitWeb().last().isEmpty());

        // The user buys an issue: the empty list held comes first, flagged that the backend follows.
        backend.getCatalogue().getLibrary("device " + connectionManager.getDeviceInfo().getDeviceId()).issues.add("ep-2024-03-14");
        Answers<List<Title>> bought = new Answers<>();
        titles.retrieveTitlesWithPurchases(REQUEST_DEFAULT, -1, -1, bought);
        // The empty list held from the first call comes first, flagged that more calls follow, and
        // then the backend's fresh answer.
        assertEquals(Arrays.asList(FLAG_CACHE | FLAG_MORE_CALLS, FLAG_WEBSERVICE), bought.awaitWeb().flags);
        assertTrue(bought.entities.get(0).isEmpty());
        // The bought issue ep-2024-03-14 belongs to the evening-post title.
        assertEquals(Collections.singletonList("evening-post"), ids(bought.last()));

        // A title the device holds is answered from the cache, then from the backend.
        Answers<Title> title = new Answers<>();
        NextGen.getInstance().getKioskKitManagerFactory().getTitleManager().retrieveTitleByBundleID("evening-post", REQUEST_DEFAULT, title);
        assertEquals(Arrays.asList(FLAG_CACHE | FLAG_MORE_CALLS, FLAG_WEBSERVICE), title.awaitWeb().flags);
        assertEquals("Evening Post", title.entities.get(0).getName());
        // The metadata value is read as a Number, so the comparison holds whatever numeric type
        // the parser produced.
        assertEquals(600, ((Number) title.last().getMetaDatas().get("coverWidth")).intValue());

        Answers<Title> unknown = new Answers<>();
        titles.retrieveTitleByBundleID("no-such-title", REQUEST_DEFAULT, unknown);
        // An unknown bundle id gives a single answer: a null title with NotFoundError.
        assertNull(unknown.awaitWeb().last());
        assertEquals(ConnectionErrorType.NotFoundError, unknown.errors.get(0).getType());
    }

    @Test
    public void sourceIsDownloadedOnceItsDescriptorIsOnTheDevice() throws Exception {
        Answers<IssueKiosk> answer = new Answers<>();
        // Asks the backend only, so the single answer is the backend's issue.
        NextGen.getInstance().getKioskKitManagerFactory().getIssueManager().retrieveIssueKioskByID("kg-2024-spring", FLAG_WEBSERVICE, answer);
        IssueKiosk issue = answer.awaitWeb().last();
        assertFalse(issue.isAcquired());
        SourceKiosk source = IssueKioskUtils.getBestSource(NextGen.getInstance(), issue, SourceInfo.SourceType.CONTENT);
        assertEquals("kg-2024-spring-content", source.getId());
        assertFalse(source.isDownloaded());

        File descriptor = source.getDescriptorFile(NextGen.getInstance());
        // Creating an empty descriptor file is enough to mark the source as downloaded; the &&
        // needs mkdirs to create the directories fresh as well as createNewFile to succeed.
        assertTrue(descriptor.getParentFile().mkdirs() && descriptor.createNewFile());
        // A fresh getBestSource call checks the file again and now finds it.
        assertTrue(IssueKioskUtils.getBestSource(NextGen.getInstance(), issue, SourceInfo.SourceType.CONTENT).isDownloaded());
    }

    @Test
    public void readingHistoryKeepsTheLastOpenedFirstOnce() {
        ReadingHistoryService history = NextGen.getInstance().getKioskKitServiceFactory().getReadingHistoryService();
        // Adds MAX_ISSUES + 1 issues, issue0 through issueMAX_ISSUES, one more than the history
        // keeps, so the oldest one, issue0, is dropped.
        for (int i = 0; i <= ReadingHistoryService.MAX_ISSUES; i++) {
            history.addIssue("issue" + i);
        }
        // Adding issue5 again moves it to the front instead of adding a second entry.
        history.addIssue("issue5");
        List<List<String>> answer = new ArrayList<>();
        // A new ReadingHistoryService reads back what was stored, and its callback appends the id
        // list to answer.
        new ReadingHistoryService(NextGen.getInstance()).getReadingHistoryIds(answer::add);
        assertEquals(ReadingHistoryService.MAX_ISSUES, answer.get(0).size());
        // Traced: after issue0 through issue20 and then issue5 again, the front reads issue5,
        // issue20, issue19, which also shows that MAX_ISSUES is 20 here.
        assertEquals(Arrays.asList("issue5", "issue20", "issue19"), answer.get(0).subList(0, 3));
        assertFalse(answer.get(0).contains("issue0"));
        assertEquals(1, Collections.frequency(answer.get(0), "issue5"));
    }
}
