/*
 * Maps each title query onto one CachedCatalogue named "titles" and passes Title::new so catalogue
 * entries come back as Title objects. Lists go through TITLE_GET_ALL, lookups by id go through
 * TITLE_GET, and search uses the catalogue's own search. The two invalidate methods clear the
 * cached entities and the cached query answers separately.
 */
package com.ralvavan.dp.kioskkit.service.title;

import android.content.Context;

import com.ralvavan.dp.connection.CCService;
import com.ralvavan.dp.connection.callback.Callback;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskkit.service.CachedCatalogue;
import com.ralvavan.dp.kioskkit.service.title.interfaces.TitleServiceInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The titles, over the backend's title and search services.
 */
public class TitleService implements TitleServiceInterface {

    private final CachedCatalogue _titles;

    public TitleService(Context context) {
        _titles = new CachedCatalogue(context, "titles");
    }

    @Override
    public void retrieveTitles(int flags, Callback<List<Title>> callback) {
        // An empty payload with NO_LIMIT asks for the whole list.
        _titles.retrieve(flags, CCService.TITLE_GET_ALL, new HashMap<>(), null, Callback.NO_LIMIT, Title::new, callback);
    }

    @Override
    public void retrieveTitleByBundleID(String titleBundleID, int flags, Callback<Title> callback) {
        _titles.retrieveById(flags, CCService.TITLE_GET, titleBundleID, Title::new, callback);
    }

    @Override
    public void retrieveTitlesByBundleIDs(List<String> titleBundleIDs, int flags, Callback<List<Title>> callback) {
        _titles.retrieveByIds(flags, CCService.TITLE_GET, titleBundleIDs, Title::new, callback);
    }

    @Override
    public void retrieveTitlesWithPurchases(int flags, int limit, int offset, Callback<List<Title>> callback) {
        Map<String, Object> payload = new HashMap<>();
        payload.put("withPurchases", true);
        payload.put("limit", limit);
        payload.put("offset", offset);
        // The limit is given twice: inside the payload sent to the backend, and as the catalogue's
        // own limit argument.
        _titles.retrieve(flags, CCService.TITLE_GET_ALL, payload, null, limit, Title::new, callback);
    }

    @Override
    public void retrieveTitlesBySearchTerm(String searchTerm, int nbNeeded, Callback<List<Title>> callback) {
        _titles.search(searchTerm, nbNeeded, Title::new, callback);
    }

    @Override
    public void invalidateRequestCache() {
        // Clears only the entities. Query answers stay until invalidateQueriesCache is called, so
        // a full reset needs both calls.
        _titles.invalidateEntities();
    }

    @Override
    public void invalidateQueriesCache() {
        _titles.invalidateQueries();
    }
}
