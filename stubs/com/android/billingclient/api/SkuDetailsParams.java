/*
 * Stand-in for Play Billing's item details query (see BillingClient): product ids and a type.
 */
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {

    List<String> _skus;
    String _type;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final SkuDetailsParams _params = new SkuDetailsParams();

        public Builder setSkusList(List<String> skus) {
            _params._skus = skus;
            return this;
        }

        public Builder setType(String type) {
            _params._type = type;
            return this;
        }

        public SkuDetailsParams build() {
            return _params;
        }
    }
}
