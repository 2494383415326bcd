/*
 * Loads the user's purchased issues page by page and turns every page loaded so far into the cell
 * lists shown in the library. Each answer goes through paginateResult. It stores or replaces the
 * page under a key made from its offset and limit, then rebuilds the whole list from all stored
 * pages. It also advances the shared _offset and may ask again or notify the listener. When the
 * connection comes back after being lost, all earlier pages are fetched again in order with their
 * original limits. In "downloaded" mode, issues come from local downloads as a single page instead
 * of the purchase service.
 */
package com.ralvavan.afdptemplatenextgen.controller;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvavan.afdptemplatemodule.utils.KioskParams;
import com.ralvavan.afdptemplatenextgen.NextGen;
import com.ralvavan.afdptemplatenextgen.controller.interfaces.LibraryControllerInterface;
import com.ralvavan.afdptemplatenextgen.controller.interfaces.TitlesControllerInterface;
import com.ralvavan.afdptemplatenextgen.data.NextGenItem;
import com.ralvavan.dp.connection.callback.Callback;
import com.ralvavan.dp.connection.model.SourceInfo;
import com.ralvavan.dp.connection.model.request.PurchasedIssueFilter;
import com.ralvavan.dp.connection.model.request.PurchasedIssueOrder;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskkit.model.comparator.ComparatorCriteria;
import com.ralvavan.dp.kioskkit.model.comparator.ComparatorUtil;
import com.ralvavan.dp.kioskkit.model.comparator.TitleComparator;
import com.ralvavan.dp.kioskkit.service.readinghistory.ReadingHistoryService;
import com.ralvavan.dp.kioskwidgets.manager.issue.interfaces.IssueManagerInterface;
import com.ralvavan.dp.kioskwidgets.manager.title.TitleManagerInterface;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.kioskwidgets.model.SourceKiosk;
import com.ralvavan.dp.kioskwidgets.model.utils.IssueKioskUtils;
import com.ralvavan.storekit.data.StoreKitItem;
import com.ralvavan.storekit.data.cellviewDTO.IssueCellViewDTO;
import com.ralvavan.storekit.data.cellviewDTO.builder.StoreKitCellViewDTOBuilder;
import com.ralvavan.storekit.util.StoreKitViewUtil;
import com.ralvavan.utils.Internet;
import com.ralvavan.utils.service.error.ConnectionError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class LibraryControllerImpl implements LibraryControllerInterface {

    protected static final boolean DEBUG = true;

    protected Context _context;

    protected IssueManagerInterface _issueManager;

    protected TitleManagerInterface _titleManager;

    protected ReadingHistoryService _readingHistoryService;

    /**
     * Default order built in the constructor: publication date, with the boolean flag set to
     * false.
     */
    private PurchasedIssueOrder _purchasedIssueOrder;

    private PurchasedIssueFilter _purchasedIssueFilter;

    /**
     * Pages in the order first received. A copy-on-write list lets paginateResult iterate while
     * later answers add pages, without a concurrent-modification failure.
     */
    protected List<PaginatedItem> _paginatedItemList;

    private DownloadedIssuesController _downloadedIssuesController;

    /**
     * Cover ratio taken from the last title fetched through getTitle. It is passed to the cell
     * builder only when above zero.
     */
    protected float _ratio;

    /**
     * Offset of the next page to request. It is reset to 0 before a replay and advanced only by
     * paginateResult.
     */
    protected int _offset;

    /**
     * Starts true, so the first getNextPage loads a page normally instead of replaying earlier
     * ones.
     */
    protected boolean _wasConnected = true;

    // control whether loading should be paused
    boolean _pauseLoading = false;

    /**
     * Titles from every retrieveTitlesWithPurchases answer, kept across calls. Duplicates collapse
     * by Title equality and entries are never removed.
     */
    private Set<Title> _titleSet = new HashSet<Title>(0);

    public LibraryControllerImpl(Context context) {
        _context = context;
        _issueManager = NextGen.getInstance().getKioskKitManagerFactory().getIssueManager();
        _titleManager = NextGen.getInstance().getKioskKitManagerFactory().getTitleManager();
        _readingHistoryService = NextGen.getInstance().getKioskKitServiceFactory().getReadingHistoryService();
        _purchasedIssueFilter = new PurchasedIssueFilter();
        _purchasedIssueOrder = new PurchasedIssueOrder(PurchasedIssueOrder.PurchasedColumnOrderEnum.publicationDate, false);
        // The three service objects come from the NextGen singleton, so it must be set up before
        // this controller is built.
        _paginatedItemList = new CopyOnWriteArrayList<LibraryControllerImpl.PaginatedItem>();
        _downloadedIssuesController = new DownloadedIssuesController();
    }

    @Override
    public void getTitle(final String titleBundleID, final LibraryTitleListener libraryTitleListener) {
        // The ratio is updated only when a listener is given. A null title falls back to an empty
        // metadata map.
        _titleManager.retrieveTitleByBundleID(titleBundleID, Callback.REQUEST_DEFAULT, new Callback<Title>() {

            @Override
            public void callback(@Nullable Title title, int flags, @NonNull ConnectionError e) {
                if (libraryTitleListener != null) {
                    HashMap<String, Object> metaDatas = new HashMap<String, Object>();
                    if (title != null) {
                        metaDatas = title.getMetaDatas();
                    }
                    _ratio = StoreKitViewUtil.getRatioDimensions(metaDatas);
                    logDebug(">>> onTitleGot :" + (title != null ? title.getName() : "null"));
                    libraryTitleListener.onTitleGot(title, e);
                }
            }
        });
    }

    /**
     * Compares the current connection with the one seen on the previous call, then stores the
     * current one for the next call.
     */
    @Override
    public void getNextPage(final List<String> titleIdList, final int limit, final PaginatedListener listener) {
        boolean isInternetConnected = Internet.checkInternetConnection(_context);
        // Offline on the last call and online now: pages may have been answered only from cache,
        // so every earlier page is requested again.
        if (!_wasConnected && isInternetConnected) {
            getAllPreviousPages(titleIdList, limit, listener);
        } else {
            loadList(titleIdList, Callback.REQUEST_DEFAULT, limit, listener);
        }
        _wasConnected = isInternetConnected;
    }

    /**
     * Requests the stored pages again one after another from offset 0, reusing each page's limit.
     * The caller's listener gets one final combined answer. Without stored pages, a single page of
     * the given limit is loaded instead.
     */
    @Override
    public void getAllPreviousPages(final List<String> titleIdList, final int limit, final PaginatedListener listener) {
        logDebug("----------- Start requesting all previous pages -----------");
        if (listener != null) {
            // Hides "load more" while the replay runs. The final answer restores it.
            listener.onMoreToLoadChanged(false);
        }
        _offset = 0;
        if (!_paginatedItemList.isEmpty()) {
            // The limits are copied first because replayed answers add to, or replace entries in,
            // _paginatedItemList during the loop.
            List<Integer> limitList = new ArrayList<Integer>();
            for (PaginatedItem item : _paginatedItemList) {
                limitList.add(item.limit);
            }
            // start looping again all previously loaded list
            final Iterator<Integer> limitIterator = limitList.iterator();
            // Each run loads the next stored limit. The wrapping listener calls run again once
            // that page's final answer arrives, so the requests are chained and never overlap.
            Runnable loadPreviousMoreItemRunnable = new Runnable() {
                public void run() {
                    if (limitIterator.hasNext()) {
                        loadList(titleIdList, Callback.REQUEST_DEFAULT,
                                limitIterator.next(), new PaginatedListener() {

                                    private boolean more = false;

                                    @Override
                                    public void onIssueListGot(List<StoreKitItem> intermediateMyBooksList,
                                            List<StoreKitItem> storeKitIssueCellViewDTOList,
                                            int flags,
                                            ConnectionError error) {
                                        // A page's answer followed by another (its cache
                                        // answer, before the refresh) moves nothing on.
                                        if (listener != null && (flags & Callback.FLAG_MORE_CALLS) == 0) {
                                            // paginateResult calls onMoreToLoadChanged before
                                            // onIssueListGot, so more already holds this page's
                                            // value here. The chain stops early when the server
                                            // reports no more data.
                                            if (this.more && limitIterator.hasNext()) {
                                                // more data available, load the next previous page
                                                run();
                                            } else {
                                                logDebug(" ====> End requesting, notify listener: more=" + more +
                                                        "  Library list =" + storeKitIssueCellViewDTOList.size() +
                                                        " My books List ="
                                                        + intermediateMyBooksList.size());
                                                listener.onIssueListGot(intermediateMyBooksList, storeKitIssueCellViewDTOList,
                                                        flags, error);
                                                if (ConnectionError.isSuccess(error)) {
                                                    // As in paginateResult, the more-to-load state is
                                                    // passed on only on success.
                                                    listener.onMoreToLoadChanged(more);
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void onMoreToLoadChanged(boolean hasMoreData) {
                                        more = hasMoreData;
                                    }
                                });
                    }
                }
            };
            loadPreviousMoreItemRunnable.run();
        } else {
            logDebug("List is empty (?) start from beginning");
            loadList(titleIdList, Callback.REQUEST_DEFAULT, limit, listener);
        }
    }

    /**
     * Handles every answer for one requested page, whether from cache or from a refresh. Example
     * with limit 20 and offset 0: the cache answer stores "page_0_20" and moves _offset to 20. A
     * later successful refresh replaces that page's issues, leaves _offset at 20, and the listener
     * gets the full rebuilt list each time.
     */
    private void paginateResult(final List<String> titleIdList,
                                @Nullable List<IssueKiosk> issueKioskList,
                                int requestFlags,
                                int responseFlags,
                                final int limit,
                                final int offset,
                                @NonNull ConnectionError connectionError,
                                PaginatedListener listener) {
        boolean moreToLoad;

        List<StoreKitItem> intermediateMyBooksList = new ArrayList<StoreKitItem>();
        boolean collectionIssuesIsNotEmpty = issueKioskList != null && !issueKioskList.isEmpty();

        // FLAG_WEBSERVICE in the response flags marks a network refresh; only a successful refresh may
        // replace a page already held in the list.
        boolean isRefreshed = (responseFlags & Callback.FLAG_WEBSERVICE) > 0
                && ConnectionError.isSuccess(connectionError);
        boolean isFailed = (responseFlags & Callback.FLAG_WEBSERVICE) > 0 && !ConnectionError.isSuccess(connectionError);
        // FLAG_CACHE marks a cache answer. A cache answer can arrive before the refresh for the same
        // request, so the same page may be delivered twice.
        boolean isCache = (responseFlags & Callback.FLAG_CACHE) > 0;
        StringBuilder logMessage = new StringBuilder((!ConnectionError.isSuccess(connectionError) ? "Error " : "") + "From " + (isCache ? "Cache" : "Webservice"));
        // A non-empty cache answer is treated as having more to load. An empty one pauses loading,
        // so neither the offset nor a re-request moves past it until a successful refresh clears
        // the pause.
        if (isCache) {
            if (collectionIssuesIsNotEmpty) {
                _pauseLoading = false;
                responseFlags |= Callback.FLAG_MORE_TO_LOAD;
                logMessage.append(" not empty ");
            } else {
                _pauseLoading = true;
                responseFlags &= ~Callback.FLAG_MORE_TO_LOAD;
                logMessage.append(" is empty ");
            }
        }

        if ((responseFlags & Callback.FLAG_WEBSERVICE) > 0 && ConnectionError.isSuccess(connectionError)) {
            _pauseLoading = false;
        }

        logMessage.append(" moreToLoad="
                + ((responseFlags & Callback.FLAG_MORE_TO_LOAD) > 0));

        // Downloaded mode passes -1 for both limit and offset, so every answer there shares the
        // key "page_-1_-1". The offset check and the short-page check below are then never true.
        PaginatedItem item = new PaginatedItem(limit, offset, issueKioskList);
        // True when a page with the same offset and limit is already stored. Its issues are
        // swapped in only on a successful refresh, so a cache answer never overwrites refreshed
        // data.
        boolean itemExists = refreshPaginatedList(item, isRefreshed);
        if (itemExists) {
            if (isRefreshed) {
                logMessage.append(" item refreshed ! ");
            } else {
                logMessage.append(" item no change ");
            }
        }

        if (!itemExists) {
            logMessage.append(" item added");
            _paginatedItemList.add(item);
        }

        List<StoreKitItem> storeKitIssueCellViewDTOList = new ArrayList<StoreKitItem>();
        StoreKitCellViewDTOBuilder storeKitCellViewDTOBuilder = new StoreKitCellViewDTOBuilder(_context);
        if (_ratio > 0) {
            storeKitCellViewDTOBuilder.setRatio(_ratio);
        }

        // The lists are rebuilt from all stored pages, not just this one, so the listener always
        // receives everything loaded so far in page order.
        for (PaginatedItem page : _paginatedItemList) {
            for (IssueKiosk issueKiosk : page.issueList) {
                IssueCellViewDTO storeKitIssueCellViewDTO = storeKitCellViewDTOBuilder.buildIssueDTO(issueKiosk);
                NextGenItem issueItem = new NextGenItem(storeKitIssueCellViewDTO.getId(), storeKitIssueCellViewDTO,
                        52);
                SourceKiosk bestSource = IssueKioskUtils.getBestSource(_context, issueKiosk, SourceInfo.SourceType.CONTENT);
                // With the "acquired" filter, only the library list is filled. Otherwise, issues
                // whose best content source is downloaded also go into the "my books" list,
                // skipping items it already contains.
                if (KioskParams.getLibraryFilter(_context).equals("acquired")) {
                    storeKitIssueCellViewDTOList.add(issueItem);
                } else {
                    if (bestSource != null && bestSource.isDownloaded() && !intermediateMyBooksList.contains(issueItem)) {
                        intermediateMyBooksList.add(issueItem);
                    }
                    storeKitIssueCellViewDTOList.add(issueItem);
                }
            }

        }

        moreToLoad = (responseFlags & Callback.FLAG_MORE_TO_LOAD) > 0;
        // in case of failure, offset should stay identical in order to be able
        // to re-ask on the next request
        if (moreToLoad && !_pauseLoading && ConnectionError.isSuccess(connectionError) && (_offset < (offset + limit))) {
            // The offset moves only past a page it has not yet moved past. With offset 0 and limit
            // 20, the first answer moves _offset from 0 to 20. A second answer for that page finds
            // 20 < 20 false and leaves it, so cache plus refresh advance it once. A failure leaves
            // the offset where it was, so the same page is asked for again.
            _offset += limit;
        }

        logMessage.append(" offset=" + offset);
        logMessage.append(" limit=" + limit);

        logDebug(logMessage.toString());

        // A short page with more to load triggers another request at the now-advanced offset,
        // using the original request flags. The listener is not called for this answer.
        if (moreToLoad && !_pauseLoading && issueKioskList != null && issueKioskList.size() < limit) {
            // The size of the issue list received is less than the limit, send
            // 2nd request
            logMessage.append("\\n").append(" !! LESS ITEM Received. REQUEST AGAIN");
            loadList(titleIdList, requestFlags, limit, listener);
        } else {
            if (listener != null) {
                if (ConnectionError.isSuccess(connectionError)) {
                    listener.onMoreToLoadChanged(moreToLoad);
                }
                listener.onIssueListGot(intermediateMyBooksList, storeKitIssueCellViewDTOList, responseFlags, connectionError);
            }
        }
    }

    private void loadList(final List<String> titleIdList, final int inputFlags, final int inputLimit,
                          final PaginatedListener listener) {

        // Runs before every request, so the purchase filter carries the given title ids. This is
        // skipped in downloaded mode, which does not use the filter.
        _purchasedIssueFilter.addTitleIdList(titleIdList);

        // Snapshot of the offset at request time, so the answer is filed under the page it asked
        // for even if _offset has moved when it arrives.
        final int inputOffset = _offset;

        // The library filter is read again on each request, so a change takes effect on the next
        // load.
        if (KioskParams.getLibraryFilter(NextGen.getInstance().getApplicationContext()).equals("downloaded")) {
            DownloadedIssuesController downloadedIssuesController = new DownloadedIssuesController();
            downloadedIssuesController.retrieveDownloadedIssues(new Callback<List<IssueKiosk>>() {
                @Override
                public void callback(@Nullable List<IssueKiosk> issueKiosk,
                                     int responseFlags,
                                     @NonNull ConnectionError connectionError) {
                    List<IssueKiosk> issueKioskList = new ArrayList<IssueKiosk>();
                    // Only acquired issues are kept. When filtering by title, they must also
                    // belong to the first id in titleIdList, and nothing is kept if that list is
                    // null or empty.
                    if (KioskParams.isFilterByTitle(_context)) {
                        for (IssueKiosk issue : issueKiosk) {
                            if (issue.isAcquired() && titleIdList != null) {
                                if (titleIdList.size() > 0 && doesBelongsToSameTitle(titleIdList.get(0), issue)) {
                                    issueKioskList.add(issue);
                                }
                            }
                        }
                    } else {
                        for (IssueKiosk issue : issueKiosk) {
                            if (issue.isAcquired()) {
                                issueKioskList.add(issue);
                            }
                        }
                    }
                    paginateResult(titleIdList, issueKioskList, Callback.REQUEST_DEFAULT,
                                    responseFlags, -1, -1, connectionError, listener);
                }
            });

        } else {
            _issueManager.retrieveIssueKioskListPurchased(inputFlags,
                    inputLimit, // limit
                    _offset, // offset
                    null,
                    _purchasedIssueFilter,
                    _purchasedIssueOrder, // purchasedIssueOrder
                    new Callback<List<IssueKiosk>>() {

                        @Override
                        public void callback(@Nullable List<IssueKiosk> issueKioskList,
                                             int responseFlags, // vs input (cache, refresh, moreData)
                                             @NonNull ConnectionError connectionError) {

                            paginateResult(titleIdList, issueKioskList, inputFlags, responseFlags, inputLimit, inputOffset,
                                    connectionError, listener);
                        }
                    });
        }
    }

    private boolean doesBelongsToSameTitle(String currentTitleBundleId, Issue issueKiosk) {
        return currentTitleBundleId.equals(issueKiosk.getTitleBundleId());
    }

    /**
     * Looks up a stored page by key. Returns whether it exists and replaces its issue list only
     * when refreshed is true.
     */
    private boolean refreshPaginatedList(PaginatedItem item, boolean refreshed) {
        if (_paginatedItemList != null) {
            for (PaginatedItem pageItem : _paginatedItemList) {
                if (item.pageId.equals(pageItem.pageId)) {
                    if (refreshed) {
                        pageItem.issueList = item.issueList;
                    }
                    return true;
                }
            }

        }
        return false;
    }

    private void logDebug(String message) {
        if (DEBUG) {
            Log.d("LibraryController", message);
        }
    }

    /**
     * Both branches sort by name before notifying. In the purchase branch, each answer adds to
     * _titleSet, so the listener gets every title seen so far, not just the latest answer.
     */
    @Override
    public void getAllTitles(final TitlesControllerInterface.TitleControllerListener listener) {
        if (KioskParams.getLibraryFilter(NextGen.getInstance().getApplicationContext()).equals("downloaded")) {
            _downloadedIssuesController.retrieveTitlesFromDownloadedIssues(new Callback<List<Title>>() {
                @Override
                public void callback(@Nullable List<Title> titles, int flags, @NonNull ConnectionError e) {
                    sortAndNotify(titles, flags, e, listener);
                }
            });
        } else {
            _titleManager.retrieveTitlesWithPurchases(Callback.REQUEST_DEFAULT, Callback.NO_LIMIT, Callback.NO_OFFSET, new Callback<List<Title>>() {
                @Override
                public void callback(@Nullable List<Title> titles, int flags, @NonNull ConnectionError e) {
                    if (titles != null) {
                        _titleSet.addAll(titles);
                    }

                    sortAndNotify(new ArrayList<Title>(_titleSet), flags, e, listener);
                }
            });
        }
    }

    /**
     * Sorts the given list in place by name only when it has entries. A null or empty list reaches
     * the listener unchanged, and nothing happens without a listener.
     */
    private void sortAndNotify(List<Title> titles, int flags, @NonNull ConnectionError e, TitlesControllerInterface.TitleControllerListener listener) {
        if (listener != null) {

            if (titles != null && !titles.isEmpty()) {
                Collections.sort(titles, ComparatorUtil.getComparator(new ComparatorCriteria(TitleComparator.NAME_SORT)));
            }

            listener.onAllTitlesGot(titles,
                    flags,
                    e);
        }
    }

    @Override
    public void getReadingHistoryIds(ReadingHistoryService.OnHistoryIdsRetrieveListener listener) {
        _readingHistoryService.getReadingHistoryIds(listener);
    }

    /**
     * One requested page, identified by the offset and limit it was asked with.
     */
    private class PaginatedItem {

        String pageId;

        int limit;

        int offset;

        CopyOnWriteArrayList<IssueKiosk> issueList;

        public PaginatedItem(int limit, int offset, List<IssueKiosk> issueList) {
            // Example: offset 40 and limit 20 give "page_40_20", so answers for the same request
            // share a key.
            this.pageId = "page_" + String.valueOf(offset) + "_" + String.valueOf(limit);
            this.limit = limit;
            this.offset = offset;
            // A null result becomes an empty list, so the rebuild loop in paginateResult can
            // iterate every page without a null check.
            if (issueList != null) {
                this.issueList = new CopyOnWriteArrayList<IssueKiosk>(issueList);
            } else {
                this.issueList = new CopyOnWriteArrayList<IssueKiosk>();
            }
        }
    }

}
