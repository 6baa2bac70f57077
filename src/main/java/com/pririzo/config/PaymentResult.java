/*
 * A plain mutable record with public fields and no validation; nulls pass straight through. The
 * constructor sets every field except isTest, so a sandbox purchase must set isTest after
 * construction. A receiver reads whatever the payment side filled in.
 */
package com.pririzo.config;

/**
 * Outcome of one purchase, read field by field by the track services.
 */
public class PaymentResult {
    public boolean isSuccess;
    public boolean isRestore;
    /** A sandbox purchase; the track services skip those. The constructor leaves it false. */
    public boolean isTest;
    public String productId;
    public String currencyCode;
    /** The price as a plain number string, e.g. "6.00". */
    public String amount;
    /**
     * Number of units bought in this purchase.
     */
    public int quantity;
    public String productName;
    /** The product's consume type. */
    public String productType;
    /** The payment channel, e.g. "google". */
    public String payment;
    /**
     * The channel's order id, as passed in by the payment side.
     */
    public String orderId;

    /**
     * Arguments follow the field order; isTest is not among them.
     */
    public PaymentResult(boolean isSuccess, boolean isRestore, String productId, String currencyCode, String amount,
                         int quantity, String productName, String productType, String payment, String orderId) {
        this.isSuccess = isSuccess;
        this.isRestore = isRestore;
        this.productId = productId;
        this.currencyCode = currencyCode;
        this.amount = amount;
        this.quantity = quantity;
        this.productName = productName;
        this.productType = productType;
        this.payment = payment;
        this.orderId = orderId;
    }
}
