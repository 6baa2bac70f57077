/*
 * Base for payment services. It keeps the parsed payment config and forwards every purchase,
 * consumption and restore callback to NotificationCenter, where trackers such as AppsFlyerTrack
 * pick up completed and failed transactions. Subclasses run the store flow and call these methods
 * with the results.
 */
package com.pririzo.baseservice;

import android.util.Log;

import com.pririzo.config.BasePaymentConfig;
import com.pririzo.config.PaymentResult;
import com.pririzo.config.ServiceConfig;
import com.pririzo.interfaces.PaymentInterface;
import com.pririzo.interfaces.callback.PaymentCallbackInterface;
import com.pririzo.notify.NotificationCenter;
import com.pririzo.util.GsonLoader;

/**
 * 支付基类
 */
public abstract class BasePayment extends BaseService implements PaymentInterface, PaymentCallbackInterface
{

    protected BasePaymentConfig basePaymentConfig;

    @Override
    public void initServiceConfig(ServiceConfig config)
    {
        // Reads only the BasePaymentConfig fields from the service's JSON settings.
        basePaymentConfig = GsonLoader.getInstance().fromJson(config.getConfig(), BasePaymentConfig.class);
    }

    /**
     * By default, ignores skuListString and reports an empty string as the product data, so
     * listeners still get an answer when no store is attached.
     */
    @Override
    public void SyncNetIapProducts(String skuListString)
    {
        onUpdateProductIdentifiers("");
    }

    private static final String TAG = "HG-Payment";

    @Override
    public void onUpdateProductIdentifiers(String jsonData) {
        NotificationCenter.getInstance().onUpdateProductIdentifiers(jsonData);
    }

    @Override
    public void onCompleteTransaction(String orderId, PaymentResult payResult) {
        NotificationCenter.getInstance().onCompleteTransaction(orderId,payResult);
    }

    @Override
    public void onFailedTransaction(String errorMsg, PaymentResult payResult) {
        // Logs the error before forwarding; the other callbacks here forward without logging.
        Log.d(TAG, "onFailedTransaction: " + errorMsg);
        NotificationCenter.getInstance().onFailedTransaction(errorMsg,payResult);
    }

    @Override
    public void onCompleteConsumption() {
        NotificationCenter.getInstance().onCompleteConsumption();
    }

    @Override
    public void onFailedConsumption(String errorMsg) {
        NotificationCenter.getInstance().onFailedConsumption(errorMsg);
    }

    @Override
    public void onIapRestoredCallback(String productId, String transactionId, boolean consumable) {
        NotificationCenter.getInstance().onIapRestoredCallback(productId,transactionId,consumable);
    }

    @Override
    public void onIapRestoreFinishedCallback() {
        NotificationCenter.getInstance().onIapRestoreFinishedCallback();
    }

    @Override
    public void onIapRestoreFailedCallback(String errorContent) {
        NotificationCenter.getInstance().onIapRestoreFailedCallback(errorContent);
    }

    @Override
    public void ShowAdDebugger() {

    }

}
