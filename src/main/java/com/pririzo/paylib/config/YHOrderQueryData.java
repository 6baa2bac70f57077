/*
 * Gson holder for one entry of an order-query reply, with a nested Product for the item bought.
 * All fields are read-only. toString prints them all, and the product through its own toString.
 */
package com.pririzo.paylib.config;

/**
 * One order of an order query.
 */
public class YHOrderQueryData {
    protected String orderId;
    /**
     * consumeType stays a string. YHOrderResponse documents the values CONSUMABLE and
     * NON_CONSUMABLE for its own field of this name.
     */
    protected String consumeType;
    protected boolean consumed;
    protected String channel;
    /**
     * Null when the entry has no product object, and toString then prints "null".
     */
    protected Product product;

    public String getOrderId() {
        return orderId;
    }

    public String getConsumeType() {
        return consumeType;
    }

    public boolean isConsumed() {
        return consumed;
    }

    public String getChannel() {
        return channel;
    }

    public Product getProduct() {
        return product;
    }

    @Override
    public String toString() {
        return "YHOrderQueryData{" +
                "orderId='" + orderId + '\'' +
                ", consumeType='" + consumeType + '\'' +
                ", consumed=" + consumed +
                ", channel='" + channel + '\'' +
                ", product=" + product +
                '}';
    }

    /**
     * The product an order is for.
     */
    public static class Product {
        protected String productId;
        protected String name;
        /**
         * The price is a string here, as in PayConfigProductInfo.
         */
        protected String price;

        public String getProductId() {
            return productId;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        @Override
        public String toString() {
            return "Product{" +
                    "productId='" + productId + '\'' +
                    ", name='" + name + '\'' +
                    ", price='" + price + '\'' +
                    '}';
        }
    }
}
