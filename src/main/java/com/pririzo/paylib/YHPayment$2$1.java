package com.pririzo.paylib;

import com.pririzo.paylib.config.YHPayResponse;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One poll of a payment that asked for polling: counts the run and queries the account's paid,
 * unconsumed orders. The query callback stops the timer once this payment's order shows up.
 */
class YHPayment$2$1 extends TimerTask {
    // this$1 由查询回调按名访问
    final YHPayment$2 this$1;
    final Timer timer;
    final AtomicBoolean isCanCallback;
    final YHPayResponse response;

    YHPayment$2$1(final YHPayment$2 outer, final Timer timer, final AtomicBoolean isCanCallback, final YHPayResponse response) {
        this.this$1 = outer;
        this.timer = timer;
        this.isCanCallback = isCanCallback;
        this.response = response;
    }

    @Override
    public void run() {
        this$1.this$0.payTaskCount++;
        this$1.this$0.query("", "1", "0", new YHPayment$2$1$1(this, response, timer, isCanCallback, this$1.val$callback));
    }
}
