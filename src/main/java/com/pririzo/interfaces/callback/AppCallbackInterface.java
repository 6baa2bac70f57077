/*
 * Login outcome listener: a token on success, an error text on failure.
 */
package com.pririzo.interfaces.callback;

/**
 * Login results.
 */
public interface AppCallbackInterface {
    void onLoginSucceedCallback(String token);

    void onLoginFailedCallback(String errorContent);
}
