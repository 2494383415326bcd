/*
 * Fetches issues through a catalogue cache named "issues": the user's purchased issues as a paged
 * backend query, issues by search term, and single issues by id, each result built into an
 * IssueKiosk from its map. Flags pass straight through to the catalogue, and invalidateCaches
 * empties both kinds of content the catalogue holds.
 */
package com.ralvavan.dp.kioskwidgets.manager.issue;

import android.content.Context;

import androidx.annotation.Nullable;

import com.ralvavan.dp.connection.CCService;
import com.ralvavan.dp.connection.callback.Callback;
import com.ralvavan.dp.connection.model.request.PurchasedIssueFilter;
import com.ralvavan.dp.connection.model.request.PurchasedIssueOrder;
import com.ralvavan.dp.kioskkit.service.CachedCatalogue;
import com.ralvavan.dp.kioskwidgets.manager.issue.interfaces.IssueManagerInterface;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The issues, over the backend's issue and search services.
 */
public class IssueManager implements IssueManagerInterface {

    private final CachedCatalogue _issues;

    public IssueManager(Context context) {
        _issues = new CachedCatalogue(context, "issues");
    }

    @Override
    public void retrieveIssueKioskListPurchased(int flags, int limit, int offset, @Nullable Object tag, PurchasedIssueFilter filter,
                                                PurchasedIssueOrder order, Callback<List<IssueKiosk>> callback) {
        // The request body holds the paging, the filter's title ids, the order's column as its
        // enum name, and its direction.
        Map<String, Object> payload = new HashMap<>();
        payload.put("limit", limit);
        payload.put("offset", offset);
        payload.put("titleIds", filter.getTitleIdList());
        payload.put("order", order.getColumn().name());
        payload.put("ascending", order.isAscending());
        // A null tag leaves the key out entirely; any other object is sent as its String.valueOf
        // text.
        if (tag != null) {
            payload.put("tag", String.valueOf(tag));
        }
        // limit goes both into the body and to the catalogue itself.
        _issues.retrieve(flags, CCService.ISSUE_GET_ACQUIRED, payload, null, limit, IssueKiosk::new, callback);
    }

    @Override
    public void retrieveIssueKioskListBySearchTerm(String searchTerm, int nbNeeded, Callback<List<IssueKiosk>> callback) {
        _issues.search(searchTerm, nbNeeded, IssueKiosk::new, callback);
    }

    @Override
    public void retrieveIssueKioskByID(String issueId, int flags, Callback<IssueKiosk> callback) {
        _issues.retrieveById(flags, CCService.ISSUE_GET, issueId, IssueKiosk::new, callback);
    }

    @Override
    public void invalidateCaches() {
        // Entities and queries are cleared by separate calls, so both are needed to forget
        // everything held.
        _issues.invalidateEntities();
        _issues.invalidateQueries();
    }
}
