/*
 * Passes title requests straight to the title service, except the bundle-id lookup, which it
 * slices into a page and may sort itself. invalidateCaches clears both the service's request cache
 * and its queries cache.
 */
package com.ralvavan.dp.kioskwidgets.manager.title;

import com.ralvavan.dp.connection.callback.Callback;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskkit.model.comparator.ComparatorCriteria;
import com.ralvavan.dp.kioskkit.model.comparator.ComparatorUtil;
import com.ralvavan.dp.kioskkit.model.comparator.TitleComparator;
import com.ralvavan.dp.kioskkit.service.title.interfaces.TitleServiceInterface;

import java.util.Collections;
import java.util.List;

/**
 * The titles, over the title service.
 */
public class TitleManager implements TitleManagerInterface {

    private final TitleServiceInterface _titleService;

    public TitleManager(TitleServiceInterface titleService) {
        _titleService = titleService;
    }

    @Override
    public void retrieveTitles(int flags, Callback<List<Title>> callback) {
        _titleService.retrieveTitles(flags, callback);
    }

    @Override
    public void retrieveTitleByBundleID(String titleBundleID, int flags, Callback<Title> callback) {
        _titleService.retrieveTitleByBundleID(titleBundleID, flags, callback);
    }

    @Override
    public void retrieveTitlesWithPurchases(int flags, int limit, int offset, Callback<List<Title>> callback) {
        _titleService.retrieveTitlesWithPurchases(flags, limit, offset, callback);
    }

    @Override
    public void retrieveTitlesBySearchTerm(String searchTerm, int nbNeeded, Callback<List<Title>> callback) {
        _titleService.retrieveTitlesBySearchTerm(searchTerm, nbNeeded, callback);
    }

    @Override
    public void retrieveTitlesByBundleIDs(List<String> titleBundleIDs, int flags, final boolean sortByName, int limit, int offset,
                                          final Callback<List<Title>> callback) {
        // offset is clamped into 0..size, and the slice ends limit ids later or at the end of the
        // list. Example with 10 ids: offset 8 and limit 5 give from 8 and to 10, so two ids.
        // Offset -1 gives from 0. Offset 15 gives from 10 and to 10, an empty slice. A limit of 0
        // or less takes everything from offset on.
        int from = Math.min(Math.max(offset, 0), titleBundleIDs.size());
        int to = limit > 0 ? Math.min(from + limit, titleBundleIDs.size()) : titleBundleIDs.size();
        // subList is a view backed by the caller's list, so that list must not change structurally
        // while the request runs.
        _titleService.retrieveTitlesByBundleIDs(titleBundleIDs.subList(from, to), flags, (titles, answerFlags, error) -> {
            if (sortByName && titles != null) {
                // Sorts the returned list in place by name before the callback; a null list is
                // passed on as it is.
                Collections.sort(titles, ComparatorUtil.getComparator(new ComparatorCriteria(TitleComparator.NAME_SORT)));
            }
            callback.callback(titles, answerFlags, error);
        });
    }

    @Override
    public void invalidateCaches() {
        _titleService.invalidateRequestCache();
        _titleService.invalidateQueriesCache();
    }
}
