package com.ralvavan.dp.kioskwidgets.manager.title;

import com.ralvavan.dp.connection.callback.Callback;
import com.ralvavan.dp.kioskkit.model.Title;

import java.util.List;

/**
 * The catalogue's titles for the kiosk's screens. Flags and answers as in
 * {@link com.ralvavan.dp.kioskkit.service.CachedCatalogue}.
 */
public interface TitleManagerInterface {

    /** All the titles. */
    void retrieveTitles(int flags, Callback<List<Title>> callback);

    /** The title with that id (null if none; from the backend, NotFoundError). */
    void retrieveTitleByBundleID(String titleBundleID, int flags, Callback<Title> callback);

    /** The titles of which the user may read an issue, by page (-1: all). */
    void retrieveTitlesWithPurchases(int flags, int limit, int offset, Callback<List<Title>> callback);

    /** At most nbNeeded titles whose name holds the term, from the backend. */
    void retrieveTitlesBySearchTerm(String searchTerm, int nbNeeded, Callback<List<Title>> callback);

    /**
     * The titles with these ids (those found), in that order or by name.
     *
     * @param limit  how many ids, from offset, are asked for (0 or less: all from offset)
     * @param offset the first id asked for
     */
    void retrieveTitlesByBundleIDs(List<String> titleBundleIDs, int flags, boolean sortByName, int limit, int offset,
                                   Callback<List<Title>> callback);

    /** Forgets the titles and queries held. */
    void invalidateCaches();
}
