/*
 * Immutable body with the app and the id of the order to consume. Both are fixed by the
 * constructor and exposed only through getters.
 */
package com.pririzo.paylib.config;

/**
 * Marks an order consumed. Not signed; the server finds the account by the token header.
 */
public class YHConsumeRequest {
    protected String app;
    protected String orderId;

    public YHConsumeRequest(String app, String orderId) {
        this.app = app;
        this.orderId = orderId;
    }

    public String getApp() {
        return app;
    }

    public String getOrderId() {
        return orderId;
    }
}
