/*
 * Value object handed to a YHPayCallback on a successful payment, carrying the order, product and
 * channel details plus the raw extra JSON from the channel. ExternalPayment builds one straight
 * from the server's order response. Price is kept as a string exactly as received. toString prints
 * every field, including extra.
 */
package com.pririzo.paylib.config;

import com.google.gson.JsonObject;

public class YHPayResponse {
    /**
     * Set to false by ExternalPayment; other channels decide their own value.
     */
    protected boolean isPoll;
    protected String orderId; //订单id
    /**
     * ExternalPayment fills this with its channel id, which is the name passed to init.
     */
    protected String channel;
    protected String productId; // 商品id
    protected String productName; // 商品名字
    protected String price; // 订单金额
    protected String payload; // 业务扩展字段
    protected boolean consumable; // 是否消耗
    protected boolean isTest; // 是否测试
    protected JsonObject extra; //支付渠道返回的扩展字段

    /**
     * The argument order is isTest then isPoll, which differs from the field order, so two
     * adjacent booleans can be swapped without any compile error.
     */
    public YHPayResponse(String orderId, String channel, String productId, String productName, String price, String payload, boolean consumable, boolean isTest,boolean isPoll,JsonObject extra) {
        this.orderId = orderId;
        this.channel = channel;
        this.productId = productId;
        this.productName = productName;
        this.price = price;
        this.payload = payload;
        this.consumable = consumable;
        this.isTest = isTest;
        this.isPoll = isPoll;
        this.extra = extra;
    }

    // 支付渠道名称
    public String getChannel() {
        return channel;
    }

    public JsonObject getExtra() {
        return extra;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayload() {
        return payload;
    }
    
    public String getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }
    
    public boolean isConsumable() {
        return consumable;
    }

    public boolean isPoll() {
        return isPoll;
    }

    public boolean isTest() {
        return isTest;
    }

    public void setChannel(String payChannel) {
        this.channel = payChannel;
    }
    
    public void setConsumable(boolean consumable) {
        this.consumable = consumable;
    }

    public void setExtra(JsonObject extra) {
        this.extra = extra;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    /**
     * Setter names drop the "is" prefix but write the isPoll and isTest fields.
     */
    public void setPoll(boolean poll) {
        isPoll = poll;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setTest(boolean test) {
        isTest = test;
    }

    @Override
    public String toString() {
        return "YHPayResponse{" +
                "orderId='" + orderId + '\'' +
                ", channel='" + channel + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", price='" + price + '\'' +
                ", payload='" + payload + '\'' +
                ", consumable=" + consumable +
                ", isTest=" + isTest +
                ", isPoll=" + isPoll +
                ", extra=" + extra.toString() +
                '}';
    }
}
