/*
 * Analytics event for a search, adding the terms under search and whether anything was found under
 * has_result as "true" or "false".
 */
package com.ralvavan.dp.connection.analytics;

import androidx.annotation.NonNull;

public class AQSearchEvent extends AQAnalyticsBaseEvent {

    @NonNull
    public AQSearchEvent setSearchTerms(String term) {
        _attr.put("search", term);
        return this;
    }

    @NonNull
    public AQSearchEvent setSearchHasResult(boolean hasResult) {
        _attr.put("has_result", hasResult + "");
        return this;
    }
}
