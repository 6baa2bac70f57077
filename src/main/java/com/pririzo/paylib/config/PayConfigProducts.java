/*
 * Gson fills the map keyed by product id. products is null when the JSON has no "products" key.
 */
package com.pririzo.paylib.config;

import java.util.Map;

/**
 * A pay channel's config: {"products":{"<productId>":{"name":…,"price":…}}}.
 */
public class PayConfigProducts {
    protected Map<String, PayConfigProductInfo> products;

    public Map<String, PayConfigProductInfo> getProducts() {
        return products;
    }
}
