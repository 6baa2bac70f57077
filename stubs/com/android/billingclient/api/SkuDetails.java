// Stand-in for Google Play Billing's SkuDetails (com.android.billingclient.api), not the real
// library: the older view of a product that a test added to the store.
package com.android.billingclient.api;

public final class SkuDetails {
    private final ProductDetails details;

    SkuDetails(ProductDetails details) {
        this.details = details;
    }

    public String getSku() {
        return details.getProductId();
    }

    public String getType() {
        return details.getProductType();
    }

    public String getTitle() {
        return details.getTitle();
    }

    public String getDescription() {
        // Returns the title again, as ProductDetails here has no description of its own.
        return details.getDescription();
    }

    public String getPrice() {
        return details.getOneTimePurchaseOfferDetails().getFormattedPrice();
    }

    public String getPriceCurrencyCode() {
        return details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
    }
}
