/*
 * Stand-in for Play Billing's purchase flow parameters (see BillingClient): the item to buy.
 */
package com.android.billingclient.api;

public class BillingFlowParams {

    SkuDetails _skuDetails;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams _params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            _params._skuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build() {
            return _params;
        }
    }
}
