/*
 * Stand-in for Play Billing's consume parameters (see BillingClient): the purchase token.
 */
package com.android.billingclient.api;

public class ConsumeParams {

    String _purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final ConsumeParams _params = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            _params._purchaseToken = purchaseToken;
            return this;
        }

        /**
         * No check here, so a missing token stays null; Play Billing's build throws
         * IllegalArgumentException instead.
         */
        public ConsumeParams build() {
            return _params;
        }
    }
}
