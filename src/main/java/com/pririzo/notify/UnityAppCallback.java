/*
 * Forwards login results to Unity through NotificationCenter.SendMessageToUnity.
 */
package com.pririzo.notify;

import com.pririzo.interfaces.callback.AppCallbackInterface;

public class UnityAppCallback implements AppCallbackInterface {
    @Override
    public void onLoginFailedCallback(String errorMsg) {
        NotificationCenter.SendMessageToUnity("callback_loginFailed", errorMsg);
    }

    @Override
    public void onLoginSucceedCallback(String data) {
        // A null data becomes an empty string, whereas errorMsg above is passed through even when
        // null.
        NotificationCenter.SendMessageToUnity("callback_loginSucceed", data != null ? data : "");
    }
}
