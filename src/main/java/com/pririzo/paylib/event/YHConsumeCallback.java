/*
 * Tells how consuming an order ended: an error code with its message, or success.
 */
package com.pririzo.paylib.event;

public interface YHConsumeCallback {
    void onError(int code, String msg);

    void onSuccess();
}
