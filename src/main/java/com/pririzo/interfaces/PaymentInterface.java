package com.pririzo.interfaces;

import android.app.Activity;

/**
 * In-app purchases.
 */
public interface PaymentInterface {
    void RequestBuy(Activity activity, String productId, String sessionProductId, String orderId, boolean isSubscription);

    void Consume(String jsonOrder);

    void RestoreBuy();

    void SyncNetIapProducts(String skuListString);

    void ShowAdDebugger();
}
