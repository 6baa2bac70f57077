// Stand-in for Google Play Billing's BillingFlowParams (com.android.billingclient.api), not the
// real library: names the product to buy, from ProductDetails or SkuDetails.
package com.android.billingclient.api;

import java.util.List;

public final class BillingFlowParams {
    private final String productId;

    private BillingFlowParams(String productId) {
        this.productId = productId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    String getProductId() {
        return productId;
    }

    public static final class Builder {
        private String productId;

        private Builder() {
        }

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParamsList) {
            // Only the first entry's product id is kept, while Play Billing keeps every entry with
            // its details.
            productId = productDetailsParamsList.get(0).productDetails.getProductId();
            return this;
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            productId = skuDetails.getSku();
            return this;
        }

        public BillingFlowParams build() {
            // A builder given no product builds with a null id here, whereas Play Billing's build
            // throws.
            return new BillingFlowParams(productId);
        }
    }

    public static final class ProductDetailsParams {
        private final ProductDetails productDetails;

        private ProductDetailsParams(ProductDetails productDetails) {
            this.productDetails = productDetails;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private ProductDetails productDetails;

            private Builder() {
            }

            public Builder setProductDetails(ProductDetails productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            public ProductDetailsParams build() {
                return new ProductDetailsParams(productDetails);
            }
        }
    }
}
