/*
 * Manages the player's login session for the library as a single shared instance. It stores the
 * app ID, key and context given to init, and builds every endpoint URL from the test or production
 * base chosen by the debug flag. It keeps the last login response, whose token is sent as a header
 * on each request. Most calls build a request object, call its create step, serialise it with Gson
 * and post it through HTTPTools. A successful login normally replaces the cached response,
 * persists it to local storage and notifies YHRealNameManager. init must run first, and the
 * silent, quick and third-party logins report an error instead of running before it.
 */
package com.pririzo.loginlib;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pririzo.core.YHCore;
import com.pririzo.core.YHUtils;
import com.pririzo.core.device.DeviceInfo;
import com.pririzo.core.tools.HTTPTools;
import com.pririzo.core.tools.response.HttpDataResponse;
import com.pririzo.core.tools.response.Result;
import com.pririzo.core.util.LocalData;
import com.pririzo.core.util.Utils;
import com.pririzo.core.util.YHFactory;
import com.pririzo.loginlib.callback.YHCallback;
import com.pririzo.loginlib.callback.YHLoginCallback;
import com.pririzo.loginlib.callback.YHRealNameCallBack;
import com.pririzo.loginlib.callback.YHResultCallback;
import com.pririzo.loginlib.reqest.YHBaseRequest;
import com.pririzo.loginlib.reqest.YHBindPhoneRequest;
import com.pririzo.loginlib.reqest.YHLoginRequest;
import com.pririzo.loginlib.reqest.YHPhoneLoginRequest;
import com.pririzo.loginlib.reqest.YHRealConfigRequest;
import com.pririzo.loginlib.reqest.YHSmsRequest;
import com.pririzo.loginlib.reqest.YHTokenRequest;
import com.pririzo.loginlib.response.YHLoginResponse;
import com.pririzo.loginlib.response.YHRealConfigResponse;
import com.pririzo.loginlib.view.BoxDialog;
import com.pririzo.loginlib.view.LoginDialog;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class YHLogin {
    private static YHLogin yhLogin;
    /**
     * Cached session from the last successful login, restored by init from local storage; null
     * means not logged in, which makes tokenLogin, bindPhone and realNameVerify fail early and
     * leaves the token header out.
     */
    private YHLoginResponse loginResponse;
    private String appId;
    private String appKey;

    /**
     * Set only by init; silentLogin, quickLogin and loginByThird report an error instead of
     * contacting the server while it is false.
     */
    private boolean isInit = false;
    private static String TAG = "YH-Login";

    /**
     * Read on every URL build in getBaseUrl, so changing it affects only requests made afterwards.
     */
    private boolean debug = false;

    protected Context context;

    protected DeviceInfo deviceInfo;
    private YHLogin() {
    }

    /**
     * Lazily creates the single instance; synchronized so two threads calling it first cannot
     * create two instances holding separate sessions.
     */
    public static synchronized YHLogin getInstance() {
        if (yhLogin == null) {
            yhLogin = new YHLogin();
        }
        return yhLogin;
    }

    protected String getLoginUrl() {
        return String.format("%s%s", getBaseUrl(), "/api/game/v1/account/create");
    }
    protected String getPhoneLoginUrl() {
        return String.format("%s%s", getBaseUrl(), "/api/game/v1/account/smsLogin");
    }
    protected String getTokenUrl() {
        return String.format("%s%s", getBaseUrl(), "/api/game/v1/token/validate");
    }

    /**
     * Each endpoint getter appends its path to this base, so with debug off the token check goes
     * to the production base plus /api/game/v1/token/validate; the base passes through
     * YHCore.serverUrl first.
     */
    private String getBaseUrl() {
        if (debug) {
            return YHCore.serverUrl("https://pub-test.login-service.example");
        } else {
            return YHCore.serverUrl("https://app.login-service.example");
        }
    }

    protected String getSmsUrl() {
        return String.format("%s%s", getBaseUrl(), "/api/game/v1/smscode/send");
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }

    protected String getBindUrl() {
        return String.format("%s%s", getBaseUrl(), "/api/game/v1/account/bindPhone");
    }
    protected String getRealUrl() {

        return String.format("%s%s", getBaseUrl(), "/api/game/v1/account/realNameVerify");
    }
    protected String getRealConfigUrl() {
        return String.format("%s%s", getBaseUrl(), "/api/game/v1/config/realName");
    }


    /**
     * Stores the credentials and context every request uses, restores any saved session so a token
     * login can be attempted, and fetches device info from YHCore before marking the instance
     * ready.
     */
    public void init(String appId, String appKey, Context context) {
        this.appId = appId;
        this.appKey = appKey;
        this.context = context;

        loadLoginResponse();
        deviceInfo = YHCore.getInstance().getDeviceInfoObject(context, "");
        isInit =true;
        Log.d(TAG, "init: ");
    }



    /**
     * Interactive login: hands the callback to the login dialog in mode "0", while bindPhone opens
     * the same dialog in mode "1".
     */
    public void login(final Activity activity, final YHLoginCallback callback) {
        LoginDialog.showDialog(activity, "0", callback);
    }

    /**
     * Tries the cached token first; if there is none or validation fails, it falls back to the
     * account create endpoint with a fresh YHLoginRequest, so the caller gets a single result
     * either way.
     */
    public void silentLogin(Activity activity, final YHLoginCallback callback) {
       if(!  isInit){
           callback.onError(new Exception("未初始化"));
           return;
       }
        tokenLogin(activity, new YHLoginCallback() {
            @Override
            public void onSuccess(YHLoginResponse response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(Exception exception) {

                YHLoginRequest msg = new YHLoginRequest(appId, appKey, context);
                doLoginHttp(activity, msg, getLoginUrl(), callback);
            }
        });

    }

    /**
     * Like silentLogin, but on token failure it opens the login dialog instead, and on success it
     * checks whether the session is active on another device before welcoming the user.
     */
    public void quickLogin(Activity activity, final YHLoginCallback callback) {
        if(!isInit){
            callback.onError(new Exception("未初始化"));
            return;
        }
        tokenLogin(activity, new YHLoginCallback() {

            @Override
            public void onError(Exception exception) {

                login(activity, callback);
            }

            @Override
            public void onSuccess(YHLoginResponse response) {
                // A non-empty session uuid from the server that differs from this device's
                // Utils.getUUID means another device holds the session.
                if (response.getOnlineData() != null && !TextUtils.isEmpty(response.getOnlineData().getUuid()) && !response.getOnlineData().getUuid().equals(Utils.getUUID(activity))) {
                    // Uses the first non-empty of device name, hardware name and device type, and
                    // leaves the label empty if all are blank.
                    String deviceLabel = "";
                    if (!TextUtils.isEmpty(response.getOnlineData().getDeviceName())) {
                        deviceLabel = "，登录设备：" + response.getOnlineData().getDeviceName();
                    } else if (!TextUtils.isEmpty(response.getOnlineData().getHardWareName())) {
                        deviceLabel = "，登录设备：" + response.getOnlineData().getHardWareName();
                    } else if (!TextUtils.isEmpty(response.getOnlineData().getDeviceType())) {
                        deviceLabel = "，登录设备：" + response.getOnlineData().getDeviceType();
                    }
                    // The local session is cleared before the dialog so a later token login will
                    // not reuse it.
                    deleteLoginResponse();

                    BoxDialog.showDialog(activity, "登录失败", "该账号已经在其他地方登陆" + deviceLabel, "切换账号", "退出", new YHResultCallback() {
                        @Override
                        public void onResult(String result) {

                            // Result "yes" reopens the login dialog; any other result ends the
                            // process.
                            if (result.equals("yes")) {
                                login(activity, callback);
                            } else {

                                System.exit(0);

                            }
                        }
                    });

                } else {
                    // The welcome toast shows the user ID, or the phone number when the account is
                    // bound.
                    String name = response.getUserId();


                    if (response.isBind()) {

                        name = response.getPhone();
                    }
                    YHUtils.ToastShow(activity, "\t用户\"" + (name) + "\"，欢迎您！");

                    callback.onSuccess(response);
                }
            }
        });


    }

    /**
     * Returns a new map each call; the token header is added only when a session is cached, so
     * requests before login carry no headers.
     */
    public Map<String, String> getHeader() {
        Map<String, String> map = new HashMap<>();
        if (getToken() != null) {
            map.put("token", getToken());
        }

        return map;
    }

    /**
     * Fails at once with no network call when there is no cached session or YHCore reports a
     * random account; otherwise it posts the cached token to the validate endpoint through
     * doLoginHttp, which refreshes the cache on success.
     */
    private void tokenLogin(Activity activity, final YHLoginCallback callback) {
        if (loginResponse == null || YHCore.getInstance().isRandomAccount()) {
            if (callback != null) {
                callback.onError(new Exception("没有token"));
            }

            return;
        }

        YHTokenRequest msg = new YHTokenRequest(appId, appKey, loginResponse.getToken(), activity);
        doLoginHttp(activity, msg, getTokenUrl(), callback);
    }

    /**
     * SMS code login: posts the phone and code to the smsLogin endpoint with the current token
     * header, if any.
     */
    public void smsLogin(final Activity activity, String phone, String code, final YHLoginCallback callback) {
        YHPhoneLoginRequest msg = new YHPhoneLoginRequest(appId, appKey, phone, code, activity);


        try {
            msg.create();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        String body = new Gson().toJson(msg);

        HTTPTools.post(getPhoneLoginUrl(), body, getHeader(), new HttpDataResponse<Result<YHLoginResponse>>() {
            @Override
            public void onSuccess(Result<YHLoginResponse> data) {

                if (data.isSuccess()) {
                    YHLoginResponse response = data.getData();
                    // If the session belongs to another device, the stored session is deleted and
                    // the response is only handed to the callback, so nothing is cached. Otherwise
                    // the response becomes the cached session and is saved before the callback and
                    // YHRealNameManager run.
                    if (response.getOnlineData() != null && !TextUtils.isEmpty(response.getOnlineData().getUuid()) && !response.getOnlineData().getUuid().equals(Utils.getUUID(activity))) {
                        deleteLoginResponse();
                        callback.onSuccess(response);
                    } else {
                        loginResponse = response;
                        writeLoginResponse();
                        callback.onSuccess(response);
                        YHRealNameManager.getInstance().onLoginResponse(activity);
                    }

                } else {
                    callback.onError(new Exception(data.getMsg()));
                }
            }

            @Override
            public void onError(Exception exception) {
                if (callback != null) {
                    callback.onError(exception);
                }
            }
        });

    }

    /**
     * Third-party login: the platform, open ID and extra JSON ride on a normal YHLoginRequest to
     * the create endpoint, so success caches the session like any other login.
     */
    public void loginByThird(Activity activity, String platform, String openId, JsonObject jsonObject, final YHLoginCallback callback) {

        if(!  isInit){
            callback.onError(new Exception("未初始化"));
            return;
        }
        YHLoginRequest msg = new YHLoginRequest(appId, appKey, context);
        msg.setThird_part(platform);
        msg.setThird_open_id(openId);
        msg.setThird_extra(jsonObject);
        doLoginHttp(activity, msg, getLoginUrl(), callback);
    }

    /**
     * Shared path for create, token and third-party login. If create throws, the callback gets the
     * error and nothing is sent. A successful result is cached and persisted before the callback,
     * so getToken already returns the new token inside onSuccess. An unsuccessful result becomes
     * an Exception carrying the server message.
     */
    private void doLoginHttp(final Activity activity, YHBaseRequest msg, String url, final YHLoginCallback callback) {
        try {
            msg.create();
        } catch (NoSuchAlgorithmException e) {
            callback.onError(e);
            e.printStackTrace();
            return;
        }
        String body = new Gson().toJson(msg);
        YHFactory.getLogger().debug(url);
        YHFactory.getLogger().debug(body);
        HTTPTools.post(url, body, getHeader(), new HttpDataResponse<Result<YHLoginResponse>>() {

            @Override
            public void onError(Exception e) {
                callback.onError(e);
                Log.d(TAG, "onError local");
            }

            @Override
            public void onSuccess(Result<YHLoginResponse> data) {

                if (data.isSuccess()) {

                    loginResponse = data.getData();
                    writeLoginResponse();
                    callback.onSuccess(data.getData());
                    YHRealNameManager.getInstance().onLoginResponse(activity);
                } else {
                    callback.onError(new Exception(data.getMsg()));
                    Log.d(TAG, "onSuccess local");
                }
            }
        });
    }


    /**
     * Restores the session saved by writeLoginResponse. An empty string, as written by
     * deleteLoginResponse, or JSON that Gson cannot parse leaves the field unchanged.
     */
    private void loadLoginResponse() {

        String json = LocalData.getUserLocalData(context, "userInfo", "loginResponse", null);

        if (TextUtils.isEmpty(json)) {
            Log.d(TAG, "loadLoginResponse: load is null");
            return;
        }
        try{
            loginResponse = new Gson().fromJson(json, YHLoginResponse.class);
        } catch (Exception e) {
            Log.d(TAG, "loadLoginResponse error : load is null");
            return;
        }

    }


    /**
     * On success the callback receives the response data serialised back to a JSON string.
     */
    public void sendSms(String phone, final YHCallback callback) {
        String url = getSmsUrl();
        YHSmsRequest msg = new YHSmsRequest(context, appId, appKey, phone);

        try {
            msg.create();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        String body = new Gson().toJson(msg);
        HTTPTools.post(url, body, getHeader(), new HttpDataResponse<Result<JsonObject>>() {
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onError(e);
                }

            }

            @Override
            public void onSuccess(Result<JsonObject> data) {
                Log.d(TAG, data.getMsg());
                if (data.isSuccess()) {

                    callback.onSuccess(data.getData().toString());
                } else {
                    callback.onError(new Exception(data.getMsg()));
                }
            }
        });
    }

    /**
     * Binds a phone with an SMS code. On success, the update that marks the cached session bound
     * with this phone and saves it is posted to the main thread. The callback is called right
     * after posting, without waiting for that update.
     */
    public void smsBindPhone(final String phone, String sms, final YHCallback callback) {
        YHBindPhoneRequest msg = new YHBindPhoneRequest(appId, appKey, phone, sms);

        try {
            msg.create();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        String body = new Gson().toJson(msg);
        HTTPTools.post(getBindUrl(), body, getHeader(), new HttpDataResponse<Result<String>>() {
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onError(e);
                }
            }

            @Override
            public void onSuccess(Result<String> data) {

                if (data.isSuccess()) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        loginResponse.setBind(true);
                        loginResponse.setPhone(phone);
                        writeLoginResponse();
                    });

                    callback.onSuccess(data.getData());
                } else {
                    // For server code 11001 with a session cached, the cached phone is appended to
                    // the error message.
                    if (data.getCode() == 11001 && loginResponse != null) {
                        callback.onError(new Exception(data.getMsg() + ":" + loginResponse.getPhone()));
                    } else {
                        callback.onError(new Exception(data.getMsg()));
                    }

                }
            }
        });
    }

    /**
     * Refuses when nobody is logged in or the account is already bound, then opens the dialog in
     * mode "1". On success it reports the phone from the cached session, not from the dialog's
     * response.
     */
    public void bindPhone(final Activity activity, final YHCallback callback) {

        if (loginResponse == null) {
            if (callback != null) {
                callback.onError(new Exception("未登录"));
            }
            return;
        }
        if (loginResponse.isBind()) {
            if (callback != null) {
                callback.onError(new Exception("账号已绑定:" + loginResponse.getPhone()));
            }
            return;
        }
        LoginDialog.showDialog(activity, "1", new YHLoginCallback() {
            @Override
            public void onSuccess(YHLoginResponse response) {
                callback.onSuccess(loginResponse.getPhone());
            }

            @Override
            public void onError(Exception exception) {
                callback.onError(exception);
            }
        });
    }

    /**
     * Sends the name, ID number and app ID as a plain JSON object, without the create step the
     * other requests use.
     */
    public void realNameVerify(String realName, String idNumber, final YHLoginCallback callback) {
        if (realName == null || idNumber == null) {
            if (callback != null) {
                callback.onError(new Exception("用户信息为空"));
            }
            return;
        }
        if (loginResponse == null) {
            if (callback != null) {
                callback.onError(new Exception("未登录"));
            }
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("idNumber", idNumber);
            jsonObject.put("realName", realName);
            jsonObject.put("appId", appId);

            HTTPTools.post(getRealUrl(), jsonObject.toString(), getHeader(), new HttpDataResponse<Result<YHLoginResponse>>() {
                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError(e);
                    }
                }

                @Override
                public void onSuccess(Result<YHLoginResponse> data) {
                    if (data.isSuccess()) {
                        Log.d(TAG, "real name bind success");
                        YHLoginResponse verified = data.getData();
                        // The verify response takes the token and expiry of the current session
                        // before replacing the cached session and being saved, so later requests
                        // keep the same token.
                        verified.setExpire(loginResponse.getExpire());
                        verified.setToken(loginResponse.getToken());
                        loginResponse = verified;
                        writeLoginResponse();
                        if (callback != null) {
                            callback.onSuccess(loginResponse);
                        }
                    } else {
                        Log.e(TAG, data.getMsg());
                        if (callback != null) {
                            callback.onError(new Exception(data.getMsg()));
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the session JSON and, separately, the user ID under trackUserId; does nothing when no
     * session is cached.
     */
    private void writeLoginResponse() {
        if (loginResponse == null) {
            return;
        }
        LocalData.setUserLocalData(context, "userInfo", "loginResponse", new Gson().toJson(loginResponse));
        LocalData.setUserLocalData(context, "userInfo", "trackUserId", loginResponse.getUserId());
    }
    /**
     * Clears memory and writes an empty string, which loadLoginResponse treats as no saved
     * session; trackUserId is left as it is.
     */
    private void deleteLoginResponse() {
        loginResponse = null;
        LocalData.setUserLocalData(context, "userInfo", "loginResponse", "");
    }

    /**
     * Fetches the real-name rules; unlike the other calls, it passes the request object itself to
     * HTTPTools.post rather than a Gson string. Transport errors and unsuccessful results both
     * reach onError.
     */
    public void postRealNameConfig(final YHRealNameCallBack callback) {
        YHRealConfigRequest yhRealConfigRequest = new YHRealConfigRequest(appId, appKey);
        try {
            yhRealConfigRequest.create();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();

        }
        HTTPTools.post(getRealConfigUrl(), yhRealConfigRequest, getHeader(), new HttpDataResponse<Result<YHRealConfigResponse>>() {
            @Override
            public void onError(Exception e) {

                if (callback != null) {
                    callback.onError(e);
                }
            }

            @Override
            public void onSuccess(Result<YHRealConfigResponse> data) {

                if (callback != null) {
                    if (data.isSuccess()) {
                        callback.onSuccess(data.getData());
                    } else {
                        callback.onError(new Exception(data.getMsg()));
                    }
                }
            }
        });
    }

    public YHLoginResponse getLoginResponse() {
        return loginResponse;
    }

    public String getToken() {
        if (loginResponse != null) {
            return loginResponse.getToken();
        }
        return null;
    }

    /**
     * Static shortcut for getInstance().getToken(); returns null when not logged in.
     */
    public static String token() {

        return YHLogin.getInstance().getToken();
    }

    public String getAccountId() {
        if (loginResponse != null) {
            return loginResponse.getUserId();
        }
        return null;
    }


    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }
}
