/*
 * Answers a server request such as verifyPayResult: an error code with its message, or the reply's
 * JSON data.
 */
package com.pririzo.paylib.event;

import com.google.gson.JsonObject;

public interface YHHttpCallback {
    void onError(int code, String msg);

    void onSuccess(JsonObject data);
}
