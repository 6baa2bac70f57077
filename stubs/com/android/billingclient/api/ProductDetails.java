// Stand-in for Google Play Billing's ProductDetails (com.android.billingclient.api), not the real
// library: an in-app product that a test added to the store (BillingClient.addProduct).
package com.android.billingclient.api;

public final class ProductDetails {
    private final String productId;
    private final String title;
    private final OneTimePurchaseOfferDetails offer;

    ProductDetails(String productId, String title, String formattedPrice, String currencyCode) {
        this.productId = productId;
        this.title = title;
        this.offer = new OneTimePurchaseOfferDetails(formattedPrice, currencyCode);
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        // Always in-app here, so no subscription can exist in this store.
        return BillingClient.ProductType.INAPP;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        // Name and description both repeat the title given to addProduct, where Play Billing
        // returns the product's own name and description.
        return title;
    }

    public String getDescription() {
        return title;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return offer;
    }

    @Override
    public String toString() {
        return "ProductDetails{" + productId + ", " + title + ", " + offer.formattedPrice + " " + offer.currencyCode + "}";
    }

    public static final class OneTimePurchaseOfferDetails {
        private final String formattedPrice;
        private final String currencyCode;

        OneTimePurchaseOfferDetails(String formattedPrice, String currencyCode) {
            this.formattedPrice = formattedPrice;
            this.currencyCode = currencyCode;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public String getPriceCurrencyCode() {
            return currencyCode;
        }
    }
}
