/*
 * Maps the base payment hooks onto the YH SDK's purchase, consume and order-query calls. Each SDK
 * callback is turned into the matching completion or failure callback inherited from BasePayment.
 * The three hooks are independent, and none of them depends on state set by onCreate.
 */
package com.pririzo.yhtracklib;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.pririzo.baseservice.BasePayment;
import com.pririzo.paylib.YHPayment;
import com.pririzo.paylib.config.YHOrderQueryData;
import com.pririzo.paylib.config.YHPayResponse;
import com.pririzo.paylib.event.YHConsumeCallback;
import com.pririzo.paylib.event.YHOrderQueryCallback;
import com.pririzo.paylib.event.YHPayCallback;
import com.pririzo.tracklib.YHInstance;

import java.util.List;

public class YHPay extends BasePayment {
    private Activity activity;
    private static final String TAG = "HG-YHPay";

    @Override
    public void Consume(String consumeId) {
        Log.d(TAG, "Consume: " + consumeId);
        if (TextUtils.isEmpty(consumeId)) {
            Log.d(TAG, "Consume: is null return complete");
            onCompleteConsumption();
            return;
        }
        YHInstance.getInstance().consume(consumeId, new YHConsumeCallback() {
            @Override
            public void onError(int code, String msg) {
                // 处理失败结果
                Log.d(TAG, "onError: Consume " + msg);
                onFailedConsumption(msg);
            }

            @Override
            public void onSuccess() {
                // 处理成功结果
                Log.d(TAG, "onSuccess: Consume");
                onCompleteConsumption();
            }
        });
    }

    @Override
    public void RequestBuy(Activity activity, String productId, String currencyCode, String price, boolean consumable) {
        Log.d(TAG, "RequestBuy2: " + productId + "," + consumable);
        YHInstance.getInstance().pay(activity, productId, consumable, "test", new YHPayCallback() {
            @Override
            public void onError(int code, String msg, String productId, String payload, String channel, String orderId) {
                Log.d(TAG, "pay error code: " + code + " msg: " + msg);
                onFailedTransaction(msg, null);
            }

            @Override
            public void onSuccess(YHPayResponse yhPayResponse) {
                //充值成功回调 yhPayResponse.getOrderId() 订单号
                Log.d(TAG, "pay success " + yhPayResponse.getOrderId() + " channel " + yhPayResponse.getChannel());
                onCompleteTransaction(yhPayResponse.getOrderId(), null);
            }
        });

    }

    @Override
    public void RestoreBuy() {

        Log.d(TAG, "RestoreBuy: ");
        YHPayment.getInstance().query("", "1", "0", new YHOrderQueryCallback() {
            @Override
            public void onError(int code, String msg) {
                Log.d(TAG, "Restore onError: " + msg);
                onIapRestoreFailedCallback(msg);
            }

            @Override
            public void onSuccess(List<YHOrderQueryData> list) {
                Log.d(TAG, "Restore onSuccess: size " + list.size());
                for (YHOrderQueryData item : list) {
                    onIapRestoredCallback(item.getProduct().getProductId(), item.getOrderId(), item.getConsumeType().equals("CONSUMABLE"));
                }
                onIapRestoreFinishedCallback();
            }
        });
    }

    @Override
    public void onCreate(Activity activity, Bundle bundle) {
        super.onCreate(activity, bundle);
        this.activity = activity;
        Log.d(TAG, "onCreate: ");
    }
}
