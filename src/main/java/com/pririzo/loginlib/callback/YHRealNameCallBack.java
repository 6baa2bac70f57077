/*
 * Listener for the real-name config request, given a YHRealConfigResponse or an Exception.
 */
package com.pririzo.loginlib.callback;

import com.pririzo.loginlib.response.YHRealConfigResponse;

/**
 * Result of the real-name config request.
 */
public interface YHRealNameCallBack {
    void onSuccess(YHRealConfigResponse response);

    void onError(Exception e);
}
