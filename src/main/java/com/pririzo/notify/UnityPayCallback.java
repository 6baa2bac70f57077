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
    public void onCompleteTransaction(String productId, PaymentResult paymentResult) {
        // A null productId becomes an empty string, and the PaymentResult is not sent.
        NotificationCenter.SendMessageToUnity("callback_completeTransaction", productId != null ? productId : "");
    }

    @Override
    public void onFailedConsumption(String productId) {
        Log.d(TAG, "onFailedConsumption: " + productId);
        // Unlike onCompleteTransaction, productId is passed through unchanged even when null.
        NotificationCenter.SendMessageToUnity("callback_consumeFailed", productId);
    }

    @Override
    public void onFailedTransaction(String productId, PaymentResult paymentResult) {
        // Failure carries no product id or result, so Unity only learns that some transaction
        // failed.
        NotificationCenter.SendMessageToUnity("callback_failedTransaction", "");
    }

    @Override
    public void onIapRestoreFailedCallback(String productId) {
        Log.d(TAG, "onIapRestoreFailedCallback: " + productId);
        NotificationCenter.SendMessageToUnity("callback_restoreFailed", productId);
    }

    @Override
    public void onIapRestoreFinishedCallback() {
        NotificationCenter.SendMessageToUnity("callback_restoreFinished", "");
    }

    @Override
    public void onIapRestoredCallback(String productId, String transactionId, boolean isSuc) {
        // Three fields joined by "#%#", e.g. "p1#%#t9#%#true". Null ids appear as "null", and an
        // id containing "#%#" would split ambiguously.
        NotificationCenter.SendMessageToUnity("callback_restoreTransaction", productId + "#%#" + transactionId + "#%#" + isSuc);
    }

    @Override
    public void onUpdateProductIdentifiers(String productId) {
        NotificationCenter.SendMessageToUnity("callback_updateProductIdentifiers", productId);
    }

}
