/*
 * Filter for an order query. All filters are strings except the list of order ids, and the
 * constructor checks none of them.
 */
package com.pririzo.paylib.config;

import java.util.List;

/**
 * Queries the account's orders (found by the token header). Not signed. Null fields are left out;
 * empty order ids mean no id filter.
 */
public class YHOrderQueryRequest {
    protected String app;
    protected String productId;
    protected String state;
    /**
     * consumed is a String rather than a boolean, which lets it be null and so drop out of the
     * query.
     */
    protected String consumed;
    protected List<String> orders;

    public YHOrderQueryRequest(String app, String productId, String state, String consumed, List<String> orders) {
        this.app = app;
        this.productId = productId;
        this.state = state;
        this.consumed = consumed;
        // The caller's list is stored as is, not copied, so later changes to it show up in this
        // request.
        this.orders = orders;
    }

    public String getApp() {
        return app;
    }

    public String getProductId() {
        return productId;
    }

    public String getState() {
        return state;
    }

    public String getConsumed() {
        return consumed;
    }

    public List<String> getOrders() {
        return orders;
    }
}
