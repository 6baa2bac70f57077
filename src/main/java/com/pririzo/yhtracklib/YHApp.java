/*
 * Connects the host game's service lifecycle to the YH tracking and login SDK. onApplicationCreate
 * saves the install channel. onCreate reads the app id from metadata, starts and initializes the
 * SDK once, and records whether today differs from the last stored day. Login picks an account
 * login or a silent login from a string resource, and can do so only after initSDK has set isInit.
 * Either path pushes the user's token, id and channel to AppActivity before it reports success.
 * The static isRunning and isInit flags are shared with YHSDKAdapter and YHTrack, which check
 * IsRunning before calling the SDK.
 */
package com.pririzo.yhtracklib;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.pririzo.AppActivity;
import com.pririzo.baseservice.BaseAppService;
import com.pririzo.config.AppInfoUtils;
import com.pririzo.loginlib.YHLogin;
import com.pririzo.loginlib.callback.YHCallback;
import com.pririzo.loginlib.callback.YHLoginCallback;
import com.pririzo.loginlib.response.YHLoginResponse;
import com.pririzo.oaid.CoreTrack;
import com.pririzo.tracklib.YHConfig;
import com.pririzo.tracklib.YHInstance;
import com.pririzo.util.RUtil;
import com.pririzo.util.UserData;

import java.text.SimpleDateFormat;
import java.util.Date;

public class YHApp extends BaseAppService {
    /**
     * Only a permission result that carries this request code makes onRequestPermissionsResult run
     * initSDK again.
     */
    static int REQUESTCODE = 1122;
    /**
     * These flags are static, so they outlive any single instance. isRunning turns true at the
     * very start of createSDK, while isInit turns true only at the end of initSDK.
     */
    static boolean isRunning, isInit;
    private static final String TAG = "HG-YHApp";
    AppActivity mThisActivity;
    boolean openAccount = false;
    /**
     * Holds the literal text "null" until onCreate replaces it with the metadata id.
     */
    String appID = "null";

    /**
     * Set by checkDay. True when the stored day is missing or differs from today, which makes
     * loginAccount consider the phone-binding prompt.
     */
    boolean isNextDay = false;
    /**
     * Used as a guard by the tracking and ad callbacks. It logs each time the SDK has not started
     * yet.
     */
    protected static boolean IsRunning(){
        if (!isRunning) {
            Log.d(TAG, "tracklib: not init");
        }
        return isRunning;
    }

    // 平台登录
    private void loginAccount() {
        Log.d(TAG, "loginAccount: ");
        // On success the user is always reported as logged in, whatever the binding step does. On
        // an SDK error the error message goes to onLoginFailedCallback.
        YHInstance.getInstance().quickLogin(mThisActivity, new YHLoginCallback() {
            @Override
            public void onError(Exception e) {
                Log.e(TAG, "登录onError: " + e.getMessage());
                onLoginFailedCallback(e.getMessage());
            }

            @Override
            public void onSuccess(YHLoginResponse loginResponse) {
                Log.d(TAG, "登录onSuccess: " + loginResponse.isBind());
                String userID = loginResponse.getUserId();
                setUserToNative(userID);
                // 未绑定手机且是新的一天时，非首次打开弹出绑定页
                if (loginResponse.isBind()||!isNextDay) {
                    onLoginSucceedCallback(userID);
                } else {
                    // The flag defaults to true, so the very first unbound login on a new day
                    // skips the prompt and clears the flag. Every later new-day login by an
                    // unbound user sees the binding page.
                    boolean isFirstOpen = UserData.getLocalData("yh_login_firstOpen",true);
                    if (isFirstOpen) { // 第一次打开，登录成功
                        UserData.setLocalData("yh_login_firstOpen", false);
                        onLoginSucceedCallback(userID);
                    } else { // 第二次打开
                        // bindPhone is posted to the UI thread because it shows a page. The login
                        // callback may arrive on another thread.
                        mThisActivity.runOnUiThread(() -> YHInstance.getInstance().bindPhone(mThisActivity, new YHCallback() {
                            @Override
                            public void onError(Exception e) {
                                Log.e(TAG, "绑定 onError: " + e.getMessage());
                                onLoginSucceedCallback(userID);
                            }

                            @Override
                            public void onSuccess(String data) {
                                Log.d(TAG, "绑定 onSuccess: " + data);
                                onLoginSucceedCallback(userID);
                            }
                        }));
                    }
                }

            }
        });
    }
    /**
     * Sends the current login token, the stripped app id, the SDK channel and the app version name
     * to the native side. Both login paths call it before reporting success.
     */
    final void setUserToNative(String userId){
        AppActivity.appActivity().setChannelUserInfo(YHLogin.getInstance().getToken(),
                appID, userId, YHInstance.getInstance().getChannel(AppActivity.appActivity()),
                AppInfoUtils.getVersionName(AppActivity.appActivity()), true);
    }
    // 静默登录
    private void silentLogin() {
        Log.d(TAG, "loginQuick: ");
        // Success pushes the user id to native code and reports success directly, with no binding
        // check.
        YHInstance.getInstance().silentLogin(mThisActivity, new YHLoginCallback() {
            @Override
            public void onError(Exception e) {
                Log.e(TAG, "登录onError: " + e.getMessage());
                onLoginFailedCallback(e.getMessage());
            }

            @Override
            public void onSuccess(YHLoginResponse loginResponse) {
                Log.d(TAG, "登录onSuccess: " + loginResponse.isBind() + " " + loginResponse.toString());
                setUserToNative(loginResponse.getUserId());
                onLoginSucceedCallback(loginResponse.getUserId());
            }
        });
    }

    @Override
    public boolean Login(Activity activity) {
        Log.d(TAG, "Login: isInit "+isInit);
        if (!isInit) {
            return false;
        }
        openAccount = RUtil.getInstance().getString(activity, "account").equals("on");
        if (openAccount) {
            loginAccount();
        } else {
            silentLogin();
        }
        return true;
    }

    @Override
    public int Priority() {
        return 1;
    }

    void checkDay() {
        // The pattern uses lowercase dd and uppercase MM, so the stored value changes once per
        // calendar day in the device's default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd"); //使用这种格式输出，注意大小写哦
        String today = simpleDateFormat.format(new Date());
        String oldDay = UserData.getLocalData("sdk_day", "");
        // On first run the stored value is the empty default, so isNextDay is true. Today's date
        // is then written back, so a second call on the same day gives false.
        isNextDay = !oldDay.equals(today);
        UserData.setLocalData("sdk_day", today);
    }

    void createSDK() {
        // The static guard makes createSDK run once per process, even if onCreate is called again.
        if (isRunning) return;
        Log.d(TAG, "Tracklib Start");
        isRunning = true;
        // CoreTrack is registered with the Application before the SDK config is built.
        CoreTrack.register(mThisActivity.getApplication());

        // A launch URI is handed to the SDK as a deep link, and result 1 is set on the activity.
        if (mThisActivity.getIntent() != null) {
            Uri uri = mThisActivity.getIntent().getData();
            if (uri != null) {
                String deepLink = uri.toString();
                Log.d(TAG, deepLink);
                YHInstance.getInstance().setDeepLink(deepLink);
                mThisActivity.setResult(1); // 设置返回值
            }
        }

        // Both branches call initSDK, so initialization happens whether or not the phone-state
        // permission has been granted.
        if (ActivityCompat.checkSelfPermission(mThisActivity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            //已同意
            Log.d(TAG, "Tracklib: 已同意");
            initSDK();
        } else {
            Log.d(TAG, "Tracklib: 已拒绝");
            initSDK();
        }
    }

    /**
     * Builds a production config first and replaces it with a sandbox config when the base config
     * is in debug mode. Only the environment string differs between the two.
     */
    void initSDK() {
        Log.d(TAG, "Tracklib init");
        YHConfig yhConfig = new YHConfig(mThisActivity, appID, baseConfig.getAppSecret(),
                "production");
        if (baseConfig.isDebug()) {
            // 沙箱环境
            Log.d(TAG, "doEvent: is Debug");
            yhConfig = new YHConfig(mThisActivity, appID, baseConfig.getAppSecret(),
                    "sandbox");
        }
        Log.d(TAG, "doEvent: " + appID);
        YHInstance.getInstance().onCreate(yhConfig); // yhtrack
        isInit = true;
        Log.d(TAG, "init: success");
    }

    @Override
    public void onApplicationCreate(Application application) {
        try {
            String channel = YHSDKAdapter.getChannel(application);
            UserData.setLocalData("app_channel", channel);
            Log.d(TAG, "app_channel: " + channel);
        } catch (Exception e) {
            Log.e(TAG, "set app_channel exception : " + e.getMessage());
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // The cast means this service only works when hosted by an AppActivity.
        mThisActivity = (AppActivity) activity;
        // replace strips every "yh" in the value, not only a prefix; for example "yh123" becomes
        // "123".
        appID = RUtil.getInstance().GetMetaString("yhtrackId").replace("yh", "");
        Log.d(TAG, "onCreate: " + appID);
        // createSDK must run before checkDay so the SDK is started first. checkDay then sets
        // isNextDay for a later Login call.
        createSDK();
        checkDay();
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        Log.d(TAG, "onRequestPermissionsResult: " + requestCode);
        if (requestCode == REQUESTCODE) {
            initSDK();
        }
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        // Start, resume and stop events go to the SDK only after createSDK has marked it running.
        if (isRunning) {
            YHInstance.getInstance().onResume(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        if (isRunning) {
            YHInstance.getInstance().onStart(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        if (isRunning) {
            YHInstance.getInstance().onStop(activity);
        }
    }

}
