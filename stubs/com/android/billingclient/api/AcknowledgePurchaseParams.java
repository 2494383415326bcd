/*
 * Stand-in for Play Billing's acknowledge parameters (see BillingClient): the purchase token.
 */
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {

    String _purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final AcknowledgePurchaseParams _params = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String purchaseToken) {
            _params._purchaseToken = purchaseToken;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            // Returns the params even when no purchase token was set, unlike Play Billing, which
            // throws for a missing token.
            return _params;
        }
    }
}
