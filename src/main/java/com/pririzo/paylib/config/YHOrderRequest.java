/*
 * Signed body for creating an order. It stores the channel, product, consumable flag, extra and
 * payload, then runs create() so the request is complete before it is serialized.
 */
package com.pririzo.paylib.config;

import com.pririzo.loginlib.reqest.YHBaseRequest;

import java.security.NoSuchAlgorithmException;

/**
 * Creates an order on a pay channel. AbstractPayment serializes it right away, so it signs itself
 * here.
 */
public class YHOrderRequest extends YHBaseRequest {
    protected String channelId;
    protected String extra;
    protected String payload;
    protected String productId;
    protected boolean consumable;

    public YHOrderRequest(String app, String key, String channelId, String extra, String payload, String productId, boolean consumable) {
        super(app, key);
        this.channelId = channelId;
        this.extra = extra;
        this.payload = payload;
        this.productId = productId;
        this.consumable = consumable;
        // This runs last so the fields listed in params() are already set when the request signs
        // itself. A NoSuchAlgorithmException is only printed.
        try {
            create();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    public String getChannelId() {
        return channelId;
    }

    public String getExtra() {
        return extra;
    }

    public String getPayload() {
        return payload;
    }

    public String getProductId() {
        return productId;
    }

    public boolean isConsumable() {
        return consumable;
    }

    @Override
    protected String[] params() {
        // All seven names in alphabetical order. consumable is the one boolean among the strings.
        return new String[]{"app", "channelId", "consumable", "extra", "payload", "productId", "timestamp"};
    }
}
