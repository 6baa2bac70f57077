/*
 * Handles the result of one real-name verify request, using its dialog's activity for toasts and
 * for posting work to the UI thread. On success it toasts, reports the flow as over to
 * YHRealNameManager, and closes the shared RealNameDialog on the UI thread. On error it only logs
 * and toasts, leaving the form open for another try.
 */
package com.pririzo.loginlib.view;

import android.util.Log;

import com.pririzo.core.YHUtils;
import com.pririzo.loginlib.YHRealNameManager;
import com.pririzo.loginlib.callback.YHLoginCallback;
import com.pririzo.loginlib.response.YHLoginResponse;

class RealNameVerifyCallback implements YHLoginCallback{
    final RealNameDialog dialog;
    RealNameVerifyCallback(final RealNameDialog dialog){
        this.dialog = dialog;
    }
    @Override
    public void onSuccess(YHLoginResponse response) {
        YHUtils.ToastShow(dialog.activity, "实名认证成功");
        YHRealNameManager.getInstance().onRealOver(dialog.activity);
        dialog.activity.runOnUiThread(() -> RealNameDialog.closeDialog());
    }

    @Override
    public void onError(Exception e) {
        Log.d(RealNameDialog.TAG, "onError: " + e.getMessage());
        YHUtils.ToastShow(dialog.activity, "error: " + e.getMessage());
    }
}
