/*
 * Ends a payment: the response on success, or the code, message and the purchase's identifiers on
 * error.
 */
package com.pririzo.paylib.event;

import com.pririzo.paylib.config.YHPayResponse;

public interface YHPayCallback {
    void onError(int code, String msg, String productId, String payload, String channel, String orderId);

    void onSuccess(YHPayResponse response);
}
