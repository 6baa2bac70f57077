/*
 * Contract of a payment service: buying, consuming, restoring purchases, and syncing a product
 * list that arrives as one string.
 */
package com.pririzo.interfaces;

import android.app.Activity;

/**
 * In-app purchases.
 */
public interface PaymentInterface {
    void RequestBuy(Activity activity, String productId, String currencyCode, String price, boolean consumable);

    void Consume(String consumeId);

    void RestoreBuy();

    void SyncNetIapProducts(String skuListString);

    void ShowAdDebugger();
}
