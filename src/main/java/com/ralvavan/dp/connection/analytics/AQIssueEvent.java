/*
 * Analytics event for an issue, adding its id under issue_id and whether it is free under is_free.
 */
package com.ralvavan.dp.connection.analytics;

import androidx.annotation.NonNull;

public class AQIssueEvent extends AQAnalyticsBaseEvent {

    @NonNull
    public AQIssueEvent setIssueId(String issueId) {
        _attr.put("issue_id", issueId);
        return this;
    }

    @NonNull
    public AQIssueEvent setIssueFree(boolean isFree) {
        // Stored as the text "true" or "false".
        _attr.put("is_free", isFree + "");
        return this;
    }
}
