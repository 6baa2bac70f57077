/*
 * Gson holder for a newly created order. It has string ids, name, price and consume type, a test
 * flag, and extra kept as a raw JsonObject for the caller to read.
 */
package com.pririzo.paylib.config;

import com.google.gson.JsonObject;

/**
 * The order created for a payment.
 */
public class YHOrderResponse {
    protected String orderId;
    protected String productId;
    protected String productName;
    protected String price;
    /**
     * "CONSUMABLE" or "NON_CONSUMABLE".
     */
    protected String consumeType;
    /**
     * false when the reply has no test key.
     */
    protected boolean test;
    protected JsonObject extra;

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getPrice() {
        return price;
    }

    public String getConsumeType() {
        return consumeType;
    }

    public boolean isTest() {
        return test;
    }

    public JsonObject getExtra() {
        return extra;
    }
}
