/*
 * Holds one purchase request for the pay-channel dialog: the product with its price and name,
 * whether it can be consumed, extra and payload strings, a language id, and the callback that
 * hears the result. Nothing is checked or defaulted, so fields left unset stay null, false or 0
 * until their setter runs.
 */
package com.pririzo.paylib.view;

import com.pririzo.paylib.event.YHPayCallback;

/**
 * What the pay-channel dialog shows and pays for. PayDialog reads productId, payload and callback
 * directly.
 */
public class PayDialogConfig {
    String productId;
    String price;
    boolean consumable;
    String extra;
    String payload;
    String name;
    int languageId;
    /**
     * Has only a setter, so the callback is read from inside this package alone.
     */
    YHPayCallback callback;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean isConsumable() {
        return consumable;
    }

    public void setConsumable(boolean consumable) {
        this.consumable = consumable;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLanguageId() {
        return languageId;
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }

    public void setCallback(YHPayCallback callback) {
        this.callback = callback;
    }
}
