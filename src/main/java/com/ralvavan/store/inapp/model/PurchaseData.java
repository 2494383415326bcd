/*
 * Adds to a store transaction's receipt, signature and sku what a new purchase carries for backend
 * validation: a request id, a payload, and the issue, subscription and title ids that
 * requestPurchase's developer payload documents. It is a mutable holder, and every field stays
 * null until its setter runs.
 */
package com.ralvavan.store.inapp.model;

/**
 * A store purchase to validate with the backend: its receipt and the ids of what was bought.
 */
public class PurchaseData extends TransactionData {

    private String _requestId;
    private String _payload;
    private String _issueId;
    private String _subscriptionId;
    private String _titleId;

    public String getRequestId() {
        return _requestId;
    }

    public void setRequestId(String requestId) {
        _requestId = requestId;
    }

    public String getPayload() {
        return _payload;
    }

    public void setPayload(String payload) {
        _payload = payload;
    }

    public String getIssueId() {
        return _issueId;
    }

    public void setIssueId(String issueId) {
        _issueId = issueId;
    }

    public String getSubscriptionId() {
        return _subscriptionId;
    }

    public void setSubscriptionId(String subscriptionId) {
        _subscriptionId = subscriptionId;
    }

    public String getTitleId() {
        return _titleId;
    }

    public void setTitleId(String titleId) {
        _titleId = titleId;
    }
}
