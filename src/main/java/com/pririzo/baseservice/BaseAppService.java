/*
 * Default app service: parses a BaseConfig, reports no login, priority 0 and no key handling,
 * quits through AppActivity, and passes login results to NotificationCenter.
 */
package com.pririzo.baseservice;

import android.app.Activity;
import android.util.Log;
import android.view.KeyEvent;

import com.pririzo.AppActivity;
import com.pririzo.config.BaseConfig;
import com.pririzo.config.ServiceConfig;
import com.pririzo.interfaces.AppInterface;
import com.pririzo.interfaces.callback.AppCallbackInterface;
import com.pririzo.notify.NotificationCenter;
import com.pririzo.util.GsonLoader;

/**
 * 基础类
 */
public class BaseAppService extends BaseService implements AppInterface, AppCallbackInterface{
    private static final String TAG = "HG-BaseAppService";
    protected BaseConfig baseConfig;

    @Override
    public void initServiceConfig(ServiceConfig config) {
        baseConfig = GsonLoader.getInstance().fromJson(config.getConfig(), BaseConfig.class);
    }

    @Override
    public boolean Login(Activity activity) {
        Log.d(TAG, "Login: base");
        return false;
    }

    @Override
    public void QuitApp(Activity activity) {
        AppActivity.appActivity().QuitAppByDebug(activity);
    }

    /**
     * Returns false, so the key event is left unhandled.
     */
    public boolean onKeyDown(Activity activity,int keyCode, KeyEvent event)
    {
        return false;
    }

    @Override
    public int Priority()
    {
        return 0;
    }

    /**
     * Login results go to NotificationCenter, where listeners such as AppsFlyerTrack register for
     * the app callback role.
     */
    @Override
    public void onLoginSucceedCallback(String token) {
        NotificationCenter.getInstance().onLoginSucceedCallback(token);
    }

    @Override
    public void onLoginFailedCallback(String errorContent) {
        NotificationCenter.getInstance().onLoginFailedCallback(errorContent);
    }
}
