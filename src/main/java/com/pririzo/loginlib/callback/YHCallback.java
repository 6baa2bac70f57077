/*
 * Listener for SMS and phone-binding results. Failures arrive as an Exception.
 */
package com.pririzo.loginlib.callback;

/**
 * Result of an SMS or phone-binding call; success carries a string (response data or phone).
 */
public interface YHCallback {
    void onSuccess(String data);

    void onError(Exception e);
}
