/*
 * Decides how the library opens and reports it once titles with purchases, or downloaded titles,
 * are known. Each start also asks the account service to update user rights, without waiting for
 * the answer. Title answers are merged into a set kept across calls. The listener gets a title
 * view when filtering by title and more than one title is known, and an issue view otherwise.
 * Cache and refresh answers are reconciled, so an empty cache answer while online does not hide a
 * refresh that follows.
 */
package com.ralvavan.afdptemplatenextgen.controller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvavan.afdptemplatemodule.utils.KioskParams;
import com.ralvavan.afdptemplatenextgen.NextGen;
import com.ralvavan.afdptemplatenextgen.controller.interfaces.LibraryInitControllerInterface;
import com.ralvavan.dp.connection.callback.Callback;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskkit.service.account.interfaces.AccountServiceInterface;
import com.ralvavan.dp.kioskkit.service.title.interfaces.TitleServiceInterface;
import com.ralvavan.utils.Internet;
import com.ralvavan.utils.service.error.ConnectionError;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LibraryInitController implements LibraryInitControllerInterface {

    private TitleServiceInterface _titleService;

    private AccountServiceInterface _accountService;

    /**
     * View types passed to onLibraryInitialized.
     */
    public static final int TITLE_VIEW_TYPE = 0;

    public static final int ISSUE_VIEW_TYPE = 1;

    public static final int ERROR_VIEW_TYPE = 2;

    /**
     * Titles from every answer handled here, kept for the life of this controller.
     */
    private Set<Title> _titleSet = new HashSet<Title>(0);

    private DownloadedIssuesController _downloadedIssuesController;

    public LibraryInitController() {
        _titleService = NextGen.getInstance().getKioskKitServiceFactory().getTitleService();
        _accountService = NextGen.getInstance().getKioskKitServiceFactory().getAccountService();
        _downloadedIssuesController = new DownloadedIssuesController();
    }

    @Override
    public void initializeLibrary(final OnLibraryInitializedListener listener) {
        // Not awaited: the title request starts at once, and the rights answer is ignored.
        updateUserRight();

        // In downloaded mode, an empty title list is reported as null. The titles already in
        // _titleSet are still passed on.
        if (KioskParams.getLibraryFilter(NextGen.getInstance().getApplicationContext()).equals("downloaded")) {
            _downloadedIssuesController.retrieveTitlesFromDownloadedIssues(new Callback<List<Title>>() {

                @Override
                public void callback(@Nullable List<Title> titles, int flags, @NonNull ConnectionError e) {
                    if (titles != null && !titles.isEmpty()) {
                        handleResponse(titles, e, listener);
                    } else {
                        handleResponse(null, e, listener);
                    }
                }
            });
        } else {
            _titleService.retrieveTitlesWithPurchases(Callback.REQUEST_DEFAULT,
                    Callback.NO_LIMIT,
                    Callback.NO_OFFSET,
                    new Callback<List<Title>>() {

                        // Per-request state: whether a cache answer for this call already reported
                        // titles, so a later failed refresh does not replace them with an error.
                        boolean _cacheHasItems = false;

                        @Override
                        public void callback(@Nullable List<Title> titles, int flags, @NonNull ConnectionError e) {
                            boolean collectionTitlesIsNotEmpty = (titles != null && !titles.isEmpty());
                            // FLAG_WEBSERVICE marks a refresh; a refresh counts only if it succeeded.
                            boolean isRefreshed = (flags & Callback.FLAG_WEBSERVICE) > 0 ? ConnectionError.isSuccess(e) : false;

                            // An empty cache answer while online is held back, because a refresh
                            // should follow. It is reported as empty only when FLAG_MORE_CALLS
                            // is clear.
                            if ((flags & Callback.FLAG_CACHE) > 0) {
                                if (!collectionTitlesIsNotEmpty && Internet.checkInternetConnection(NextGen.getInstance().getApplicationContext())) {
                                    if ((flags & Callback.FLAG_MORE_CALLS) == 0) {
                                        handleResponse(null, e, listener);
                                    }
                                } else {
                                    // Reached for a non-empty cache answer, or an empty one while
                                    // offline, so the listener gets a result without waiting for
                                    // the network.
                                    _cacheHasItems = collectionTitlesIsNotEmpty;
                                    // handle response
                                    handleResponse(titles, e, listener);
                                }
                            } else if (isRefreshed) {
                                handleResponse(titles, e, listener);
                            } else {
                                // A failed refresh reports an error only if no cached titles were
                                // shown. Otherwise it is silently ignored.
                                if (!_cacheHasItems) {
                                    // notify error
                                    handleError(e, titles, listener);
                                }
                            }
                        }

                    });
        }
    }

    /**
     * The listener must not be null, since it is called directly.
     */
    public void handleError(ConnectionError connectionError, List<Title> titles, OnLibraryInitializedListener listener) {
        listener.onLibraryInitialized(ERROR_VIEW_TYPE, titles, connectionError);
    }

    private void handleResponse(List<Title> titles, @NonNull ConnectionError e, OnLibraryInitializedListener listener) {
        boolean filterByTitle = KioskParams.isFilterByTitle(NextGen.getInstance().getApplicationContext());

        if (titles != null) {
            _titleSet.addAll(titles);
        }

        List<Title> knownTitles = new ArrayList<Title>(_titleSet);
        // Example: with filter by title on, two known titles give TITLE_VIEW_TYPE. One title, or
        // the filter off, gives ISSUE_VIEW_TYPE.
        listener.onLibraryInitialized(
                (filterByTitle && knownTitles.size() > 1) ? TITLE_VIEW_TYPE : ISSUE_VIEW_TYPE,
                knownTitles, e);
    }

    private void updateUserRight() {
        _accountService
                .updateUserRights(2, new Callback<Void>() {

                    @Override
                    public void callback(@Nullable Void aVoid, int flags, @NonNull ConnectionError e) {
                        // nothing
                    }
                });

    }

    public interface OnLibraryInitializedListener {
        /**
         * Called when init library is done
         */
        void onLibraryInitialized(int viewType, List<Title> titles, @NonNull ConnectionError e);
    }
}
