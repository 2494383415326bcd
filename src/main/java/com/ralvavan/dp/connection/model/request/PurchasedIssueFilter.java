package com.ralvavan.dp.connection.model.request;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Restricts a query of the user's purchased issues to titles; with no title, every title.
 */
public class PurchasedIssueFilter {

    /**
     * The TreeSet drops repeated titles and keeps natural string order, so the same titles always
     * give the same list.
     */
    private final TreeSet<String> _titleIds = new TreeSet<>();

    /** Adds titles to the filter (null adds none; a title given again counts once). */
    public void addTitleIdList(@Nullable List<String> titleIds) {
        if (titleIds != null) {
            _titleIds.addAll(titleIds);
        }
    }

    /** @return the titles, sorted. */
    public List<String> getTitleIdList() {
        // A new list is returned on each call, so changing it leaves the filter untouched.
        return new ArrayList<>(_titleIds);
    }
}
