package com.ralvavan.dp.kioskwidgets.manager.issue.interfaces;

import androidx.annotation.Nullable;

import com.ralvavan.dp.connection.callback.Callback;
import com.ralvavan.dp.connection.model.request.PurchasedIssueFilter;
import com.ralvavan.dp.connection.model.request.PurchasedIssueOrder;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;

import java.util.List;

/**
 * The catalogue's issues, from the device's cache and the backend. Flags and answers as in
 * {@link com.ralvavan.dp.kioskkit.service.CachedCatalogue}.
 */
public interface IssueManagerInterface {

    /**
     * A page of the user's library: the issues the user may read (bought, or in a subscription
     * held), of the filter's titles, in that order.
     *
     * @param limit  the page's size (-1: all)
     * @param offset the page's first issue (-1: the first)
     * @param tag    names the request in the logs (may be null)
     */
    void retrieveIssueKioskListPurchased(int flags, int limit, int offset, @Nullable Object tag, PurchasedIssueFilter filter,
                                         PurchasedIssueOrder order, Callback<List<IssueKiosk>> callback);

    /** At most nbNeeded issues whose name holds the term, from the backend. */
    void retrieveIssueKioskListBySearchTerm(String searchTerm, int nbNeeded, Callback<List<IssueKiosk>> callback);

    /** The issue with that id (null if none; from the backend, NotFoundError). */
    void retrieveIssueKioskByID(String issueId, int flags, Callback<IssueKiosk> callback);

    /** Forgets the issues and queries held. */
    void invalidateCaches();
}
