// Stand-in for Google Play Billing's QueryPurchasesParams (com.android.billingclient.api), not the
// real library: the product type asked for (the stand-in store has in-app products only).
package com.android.billingclient.api;

public final class QueryPurchasesParams {
    private QueryPurchasesParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private Builder() {
        }

        public Builder setProductType(String productType) {
            // The type is ignored, so purchase queries return every owned purchase.
            return this;
        }

        public QueryPurchasesParams build() {
            return new QueryPurchasesParams();
        }
    }
}
