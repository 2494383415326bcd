/*
 * Stand-in for Play Billing's call result (see BillingClient): the response code of a call.
 */
package com.android.billingclient.api;

public class BillingResult {

    private final int _responseCode;

    BillingResult(int responseCode) {
        _responseCode = responseCode;
    }

    public int getResponseCode() {
        return _responseCode;
    }
}
