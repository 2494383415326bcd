package com.ralvavan.dp.kioskkit.service.title.interfaces;

import com.ralvavan.dp.connection.callback.Callback;
import com.ralvavan.dp.kioskkit.model.Title;

import java.util.List;

/**
 * The catalogue's titles, from the device's cache and the backend. Flags and answers as in
 * {@link com.ralvavan.dp.kioskkit.service.CachedCatalogue}.
 */
public interface TitleServiceInterface {

    /** All the titles. */
    void retrieveTitles(int flags, Callback<List<Title>> callback);

    /** The title with that id (null if none; from the backend, NotFoundError). */
    void retrieveTitleByBundleID(String titleBundleID, int flags, Callback<Title> callback);

    /** The titles with these ids (those found). */
    void retrieveTitlesByBundleIDs(List<String> titleBundleIDs, int flags, Callback<List<Title>> callback);

    /** The titles of which the user may read an issue (bought or subscribed), by page (-1: all). */
    void retrieveTitlesWithPurchases(int flags, int limit, int offset, Callback<List<Title>> callback);

    /** At most nbNeeded titles whose name holds the term, from the backend. */
    void retrieveTitlesBySearchTerm(String searchTerm, int nbNeeded, Callback<List<Title>> callback);

    /** Forgets the titles held. */
    void invalidateRequestCache();

    /** Forgets the answers of the queries (which titles each gave). */
    void invalidateQueriesCache();
}
