/*
 * Reply to a consume call; Gson fills the order id it carries.
 */
package com.pririzo.paylib.config;

public class YHConsumeResponse {
    protected String orderId;

    public String getOrderId() {
        return orderId;
    }
}
