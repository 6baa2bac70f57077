/*
 * Listener of a payment service. Transactions report an order id or an error message together with
 * a PaymentResult. Consumption reports success or an error. Restores have separate callbacks for
 * each restored product, for finishing and for failing.
 */
package com.pririzo.interfaces.callback;

import com.pririzo.config.PaymentResult;

/**
 * Purchase, consumption and restore results.
 */
public interface PaymentCallbackInterface {
    void onUpdateProductIdentifiers(String jsonData);

    void onCompleteTransaction(String orderId, PaymentResult payResult);

    void onFailedTransaction(String errorMsg, PaymentResult payResult);

    void onCompleteConsumption();

    void onFailedConsumption(String errorMsg);

    void onIapRestoredCallback(String productId, String transactionId, boolean consumable);

    void onIapRestoreFinishedCallback();

    void onIapRestoreFailedCallback(String errorContent);
}
