/*
 * Gives the rest of the app a single entry point to YH SDK features that the lifecycle services do
 * not cover. These are ad-revenue forwarding, channel and app-id lookup, order consumption and
 * verification, restore queries, third-party login and polled order confirmation. The static ad
 * forwarders check YHApp.IsRunning, so they do nothing until the SDK has started. queryOrder polls
 * the payment query on a timer until the order appears, an error occurs or the polling times out,
 * and it reports exactly one outcome.
 */
package com.pririzo.yhtracklib;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pririzo.AppActivity;
import com.pririzo.interfaces.callback.YHCallback;
import com.pririzo.loginlib.callback.YHLoginCallback;
import com.pririzo.loginlib.response.YHLoginResponse;
import com.pririzo.paylib.YHPayment;
import com.pririzo.paylib.config.YHOrderQueryData;
import com.pririzo.paylib.event.YHConsumeCallback;
import com.pririzo.paylib.event.YHHttpCallback;
import com.pririzo.paylib.event.YHOrderQueryCallback;
import com.pririzo.tracklib.YHInstance;
import com.pririzo.util.RUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class YHSDKAdapter {
    private static final String TAG = "HG-YHSDKAdapter";
    private static YHSDKAdapter instance;

    // 私有化构造方法
    private YHSDKAdapter() {

    }

    /**
     * Creates the singleton lazily. Making the method synchronized means concurrent first calls
     * still share one instance.
     */
    public static synchronized YHSDKAdapter getInstance() {
        if (instance == null) {
            instance = new YHSDKAdapter();
        }
        return instance;
    }

    /**
     * Each ad forwarder returns early when the SDK is not running or the ad info map is null, so
     * the SDK never receives a null map.
     */
    protected static void OnSplashs(String ad, HashMap<String, String> hashMap) {
        if (false == YHApp.IsRunning()) return;
        if (hashMap != null) YHInstance.getInstance().onSplashAd(ad, hashMap);
    }

    protected static void OnNatives(String ad, HashMap<String, String> hashMap) {
        if (false == YHApp.IsRunning()) return;
        if (hashMap != null) YHInstance.getInstance().onNativeAd(ad, hashMap);
    }

    protected static void OnBanners(String ad, HashMap<String, String> hashMap) {
        if (false == YHApp.IsRunning()) return;
        if (hashMap != null) YHInstance.getInstance().onBannerAd(ad, hashMap);
    }

    protected static void OnInters(String ad, HashMap<String, String> hashMap) {
        if (false == YHApp.IsRunning()) return;
        if (hashMap != null) YHInstance.getInstance().onInterAd(ad, hashMap);
    }

    protected static void OnRewards(String ad, HashMap<String, String> hashMap) {
        if (false == YHApp.IsRunning()) return;
        if (hashMap != null) YHInstance.getInstance().onRewardAd(ad, hashMap);
    }

    /**
     * Applies the same "yh"-stripping rule as YHApp.onCreate, so both give the same id for the
     * same metadata.
     */
    public String GetAppId() {
        return RUtil.getInstance().GetMetaString("yhtrackId").replace("yh", "");
    }

    protected static String getChannel(Context context) {
        return YHInstance.getInstance().getChannel(context);
    }

    public void consume(String orderId, YHConsumeCallback callback) {
        YHInstance.getInstance().consume(orderId, callback);
    }

    /**
     * The task first runs immediately, then every 500 ms. Ticks 1 to 3, at 0, 500 and 1000 ms,
     * each send a query. Tick 4, at 1500 ms, cancels the timer and reports a timeout, unless a
     * match or an error has ended the polling first.
     */
    public void queryOrder(String orderId, YHCallback callback) {
        // Answers still on their way after a match or the timeout are dropped, so the callback
        // hears once.
        AtomicBoolean isCanCallback = new AtomicBoolean(true);
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            // Each query counts its own ticks, so queries running side by side do not reset or
            // advance each other's count.
            int tickCount = 0;

            @Override
            public void run() {
                tickCount++;
                if (tickCount > 3) {
                    timer.cancel();
                    if (isCanCallback.getAndSet(false))
                        callback.onError("订单查询超时");
                    return;
                }
                // A failed query stops polling at once, instead of retrying on later ticks.
                YHPayment.getInstance().query(orderId, "1", "0", new YHOrderQueryCallback() {
                    @Override
                    public void onError(int code, String msg) {
                        Log.d(TAG, "onError: queryOrder " + msg);
                        timer.cancel();
                        if (isCanCallback.getAndSet(false))
                            callback.onError(msg);
                    }

                    @Override
                    public void onSuccess(List<YHOrderQueryData> list) {
                        Log.d(TAG, "queryOrder: " + tickCount);
                        for (YHOrderQueryData item : list) {
                            if (item.getOrderId().equals(orderId)) {
                                timer.cancel();
                                Map<String, String> stringMap = new HashMap<>();
                                stringMap.put("orderId", item.getOrderId());
                                if (isCanCallback.getAndSet(false))
                                    callback.onSuccess(new Gson().toJsonTree(stringMap));
                                break;
                            }
                        }
                    }
                });
            }
        }, 0, 500);
    }

    public void restoreQuery(YHOrderQueryCallback callback) {
        YHPayment.getInstance().query("", "1", "0", callback);
    }

    public void verifyPayResult(Map<String, Object> params, YHHttpCallback httpCallback) {
        YHInstance.getInstance().verifyPayResult(params, httpCallback);
    }

    /**
     * Wraps the caller's callback. On success it first stores the token, app id and user id in
     * AppActivity, with thirdPart as the channel, and then forwards the response unchanged. Errors
     * are logged and forwarded.
     */
    public void loginByThird(Activity activity, String thirdPart, String openId, JsonObject extra, YHLoginCallback loginCallback) {
        YHInstance.getInstance().loginByThird(activity, thirdPart, openId, extra, new YHLoginCallback() {
            @Override
            public void onSuccess(YHLoginResponse yhLoginResponse) {
                Log.d(TAG, "yh loginByThird onSuccess: " + yhLoginResponse.getUserId());
                AppActivity.appActivity().setChannelUserInfo(yhLoginResponse.getToken(), GetAppId(),
                        yhLoginResponse.getUserId(), thirdPart, true);
                loginCallback.onSuccess(yhLoginResponse);
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "yh loginByThird onError: ", e);
                loginCallback.onError(e);
            }
        });
    }


}
