/*
 * Gson holder for one product. price stays a string such as "6.00" and is never parsed here.
 */
package com.pririzo.paylib.config;

/**
 * One product of a pay channel's config: display name and price, e.g. {"name":"60 Gems","price":"6.00"}.
 */
public class PayConfigProductInfo {
    protected String name;
    protected String price;

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
