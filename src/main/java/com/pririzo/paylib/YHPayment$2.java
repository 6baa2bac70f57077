package com.pririzo.paylib;

import android.app.Activity;
import android.util.Log;

import com.pririzo.paylib.config.YHPayResponse;
import com.pririzo.paylib.event.YHPayCallback;

import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Wraps the caller's callback. Errors pass straight through. A success that needs polling is held
 * back until order status is checked on a timer.
 */
class YHPayment$2 implements YHPayCallback {
    // this$0 与 val$callback 由轮询任务按名访问
    final YHPayment this$0;
    final Activity activity;
    final YHPayCallback val$callback;

    YHPayment$2(final YHPayment payment, final Activity activity, final YHPayCallback callback) {
        this.this$0 = payment;
        this.activity = activity;
        this.val$callback = callback;
    }

    @Override
    public void onError(int code, String msg, String productId, String payload, String channel, String orderId) {
        val$callback.onError(code, msg, productId, payload, channel, orderId);
    }

    @Override
    public void onSuccess(YHPayResponse response) {
        if (response.isPoll()) {
            Log.d(YHPayment.TAG, "doPayQueryTask: create");
            this$0.payTaskCount = 0;
            // Shared by every query in this poll, so the caller gets success at most once even
            // when several queries are in flight.
            AtomicBoolean isCanCallback = new AtomicBoolean(true);
            Timer timer = new Timer();
            // The first check runs at once, then every 300 ms, until the task stops the timer.
            timer.schedule(new YHPayment$2$1(this, timer, isCanCallback, response), 0L, 300L);
        } else {
            Log.d(YHPayment.TAG, "doPayQueryTask: skip");
            val$callback.onSuccess(response);
        }
    }
}
