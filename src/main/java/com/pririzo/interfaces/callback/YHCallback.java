/*
 * Gets a YH SDK query's outcome as a Gson JsonElement or an error string.
 */
package com.pririzo.interfaces.callback;

import com.google.gson.JsonElement;

/**
 * Result of a YH SDK query: the answer as JSON (may be null), or an error message.
 */
public interface YHCallback {
    void onSuccess(JsonElement data);

    void onError(String error);
}
