package com.pririzo.interfaces.callback;

import com.pririzo.config.PaymentResult;

/**
 * Purchase, consumption and restore results.
 */
public interface PaymentCallbackInterface {
    void onUpdateProductIdentifiers(String jsonData);

    void onCompleteTransaction(String orderId, PaymentResult payResult);

    void onFailedTransaction(String orderId, PaymentResult payResult);

    void onCompleteConsumption();

    void onFailedConsumption(String productId);

    void onIapRestoredCallback(String status, String name, boolean autoRenewable);

    void onIapRestoreFinishedCallback();

    void onIapRestoreFailedCallback(String errorContent);
}
