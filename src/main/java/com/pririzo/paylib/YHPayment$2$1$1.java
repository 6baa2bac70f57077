package com.pririzo.paylib;

import android.util.Log;

import com.pririzo.paylib.config.YHOrderQueryData;
import com.pririzo.paylib.config.YHPayResponse;
import com.pririzo.paylib.event.YHOrderQueryCallback;
import com.pririzo.paylib.event.YHPayCallback;

import java.util.List;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Handles the result of one polling query. It ends polling only when a matching order shows up.
 */
class YHPayment$2$1$1 implements YHOrderQueryCallback {
    final YHPayment$2$1 pollTask;
    final YHPayResponse response;
    final Timer timer;
    final AtomicBoolean isCanCallback;
    final YHPayCallback callback;

    YHPayment$2$1$1(final YHPayment$2$1 pollTask, final YHPayResponse response, final Timer timer, final AtomicBoolean isCanCallback, final YHPayCallback callback) {
        this.pollTask = pollTask;
        this.response = response;
        this.timer = timer;
        this.isCanCallback = isCanCallback;
        this.callback = callback;
    }

    public void onSuccess(final List<YHOrderQueryData> data) {
        for (final YHOrderQueryData order : data) {
            // A match is this payment's own order, once it shows up unconsumed for the product.
            if (order.getProduct().getProductId().equals(this.response.getProductId()) && order.getOrderId().equals(this.response.getOrderId()) && !order.isConsumed()) {
                // Cancelled before the flag check, because queries started on earlier 300 ms ticks
                // can still return after a match.
                this.timer.cancel();
                if (isCanCallback.get()) {
                    isCanCallback.set(false);
                    Log.d(YHPayment.TAG, "doPayQueryTask : onSuccess: " + order.toString());
                    this.callback.onSuccess(this.response);
                }
                return;
            }
        }
        // No match yet; the next timer tick queries again.
        Log.d(YHPayment.TAG, "doPayQueryTask: do not found " + this.pollTask.this$1.this$0.payTaskCount);
    }

    /**
     * Query errors are only logged; polling goes on at the next tick.
     */
    public void onError(final int code, final String msg) {
        Log.d(YHPayment.TAG, "doPayQueryTask: do onError " + this.pollTask.this$1.this$0.payTaskCount + " msg " + msg);
    }
}
