/*
 * Listener for account calls. Success delivers the parsed YHLoginResponse and failure an
 * Exception.
 */
package com.pririzo.loginlib.callback;

import com.pririzo.loginlib.response.YHLoginResponse;

/**
 * Result of a login, bind or real-name call.
 */
public interface YHLoginCallback {
    void onSuccess(YHLoginResponse response);

    void onError(Exception e);
}
