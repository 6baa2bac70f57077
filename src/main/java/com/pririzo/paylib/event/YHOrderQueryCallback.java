/*
 * Gives an order query's list of YHOrderQueryData, or an error code and message.
 */
package com.pririzo.paylib.event;

import com.pririzo.paylib.config.YHOrderQueryData;

import java.util.List;

public interface YHOrderQueryCallback {
    void onSuccess(List<YHOrderQueryData> data);

    void onError(int code, String msg);
}
