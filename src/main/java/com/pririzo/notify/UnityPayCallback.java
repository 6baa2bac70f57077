package com.pririzo.notify;

import android.util.Log;

import com.pririzo.config.PaymentResult;
import com.pririzo.interfaces.callback.PaymentCallbackInterface;

public class UnityPayCallback implements PaymentCallbackInterface {
    private static final String TAG = "HG-UnityPayCallback";

    @Override
    public void onCompleteConsumption() {
        NotificationCenter.SendMessageToUnity("callback_consumeFinished", "");
    }

    @Override
    public void onCompleteTransaction(String orderId, PaymentResult paymentResult) {
        // A null orderId becomes an empty string, and the PaymentResult is not sent.
        NotificationCenter.SendMessageToUnity("callback_completeTransaction", orderId != null ? orderId : "");
    }

    @Override
    public void onFailedConsumption(String errorMsg) {
        Log.d(TAG, "onFailedConsumption: " + errorMsg);
        // Unlike onCompleteTransaction, errorMsg is passed through unchanged even when null.
        NotificationCenter.SendMessageToUnity("callback_consumeFailed", errorMsg);
    }

    @Override
    public void onFailedTransaction(String errorMsg, PaymentResult paymentResult) {
        // Neither the error message nor the result is sent, so Unity only learns that some
        // transaction failed.
        NotificationCenter.SendMessageToUnity("callback_failedTransaction", "");
    }

    @Override
    public void onIapRestoreFailedCallback(String errorContent) {
        Log.d(TAG, "onIapRestoreFailedCallback: " + errorContent);
        NotificationCenter.SendMessageToUnity("callback_restoreFailed", errorContent);
    }

    @Override
    public void onIapRestoreFinishedCallback() {
        NotificationCenter.SendMessageToUnity("callback_restoreFinished", "");
    }

    @Override
    public void onIapRestoredCallback(String productId, String transactionId, boolean consumable) {
        // Three fields joined by "#%#", e.g. "p1#%#t9#%#true". Null ids appear as "null", and an
        // id containing "#%#" would split ambiguously.
        NotificationCenter.SendMessageToUnity("callback_restoreTransaction", productId + "#%#" + transactionId + "#%#" + consumable);
    }

    @Override
    public void onUpdateProductIdentifiers(String jsonData) {
        NotificationCenter.SendMessageToUnity("callback_updateProductIdentifiers", jsonData);
    }

}
