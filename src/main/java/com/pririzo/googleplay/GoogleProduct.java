/*
 * An immutable value holder. All five strings are set once in the constructor and only read back
 * through the getters, so a product never changes after it is built.
 */
package com.pririzo.googleplay;

/**
 * A Play product as a purchase reports it.
 */
public class GoogleProduct {
    private final String productId;
    private final String priceCurrencyCode;
    private final String formattedPrice;
    private final String title;
    private final String productType;

    /**
     * Nothing is checked. Null arguments are stored as given and returned by the getters.
     */
    public GoogleProduct(String productId, String priceCurrencyCode, String formattedPrice, String title, String productType) {
        this.productId = productId;
        this.priceCurrencyCode = priceCurrencyCode;
        this.formattedPrice = formattedPrice;
        this.title = title;
        this.productType = productType;
    }

    public String getProductId() {
        return productId;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }

    public String getTitle() {
        return title;
    }

    public String getProductType() {
        return productType;
    }
}
