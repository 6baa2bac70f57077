/*
 * Gets the user's choice from a BoxDialog as one string.
 */
package com.pririzo.loginlib.callback;

/**
 * Answer of a BoxDialog: "yes" or "no".
 */
public interface YHResultCallback {
    void onResult(String result);
}
