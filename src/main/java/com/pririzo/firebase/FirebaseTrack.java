/*
 * Forwards app events to Firebase Analytics: generic Track calls, ad clicks and impressions,
 * purchases, failed purchases and logins. initServiceConfig must run before onCreate, because
 * onCreate reads firebaseConfig.isDebug(). onCreate creates the FirebaseAnalytics instance that
 * every logging method uses, so no event method may run before it. onCreate also starts
 * Crashlytics and the user-id lookup, adds a crash test button in debug mode, and registers this
 * object under the "firebase" key for ad, app and payment callbacks. onDestroy removes those
 * registrations by the same key.
 */
package com.pririzo.firebase;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pririzo.AppActivity;
import com.pririzo.baseservice.BaseAppTrack;
import com.pririzo.config.PaymentResult;
import com.pririzo.config.ServiceConfig;
import com.pririzo.interfaces.callback.AdCallbackInterface;
import com.pririzo.interfaces.callback.AppCallbackInterface;
import com.pririzo.interfaces.callback.PaymentCallbackInterface;
import com.pririzo.notify.NotificationCenter;
import com.pririzo.util.GsonLoader;
import com.pririzo.util.UserData;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class FirebaseTrack extends BaseAppTrack {
    private static final String TAG = "HG-Firebase";
    /**
     * Shared by every logging method; it stays null until onCreate assigns it.
     */
    FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Set by initServiceConfig to the same object as baseTrackConfig.
     */
    private FirebaseConfig firebaseConfig;

    AppActivity mThisActivity;

    /**
     * Becomes true once an id has been passed to Firebase; later setUID calls then return at once.
     */
    private boolean hasUID = false;
    /**
     * Doubled before each retry is scheduled, so the first retry waits 1000 ms, the next 2000 ms,
     * then 4000 ms.
     */
    private int setUidRetryTime = 500;

    // 设置用户id
    private void setUID() {
        if (hasUID) {
            return;
        }
        // The empty-string default means a missing entry counts as no id.
        String trackUserId = UserData.getLocalData("userInfo", "trackUserId", "");
        if (trackUserId == null || trackUserId.equals("")) {
            Log.w(TAG, "===> firebase_uid is null");
            // No id is stored yet, so check again later. Each retry starts a new Timer, which ends
            // its thread when it fires, and retries continue until a non-empty trackUserId appears.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    setUID();
                }
            }, setUidRetryTime *= 2);
        } else {
            hasUID = true;
            Log.d(TAG, "===> firebase_uid: " + trackUserId);
            // Firebase attaches this id to the analytics events logged after it.
            mFirebaseAnalytics.setUserId(trackUserId);
        }
    }

    // 单条事件设置
    @Override
    public void Track(String key) {
        Log.d(TAG, "Track: 1");
        super.Track(key);
        // Null parameters log the event with its name only.
        mFirebaseAnalytics.logEvent(key, null);
    }

    @Override
    public void Track(String key, String value) {
        Log.d(TAG, "Track: 2");
        super.Track(key, value);

        Bundle bundle = new Bundle();
        // The single value always goes under the fixed parameter name "param".
        bundle.putString("param", value);

        mFirebaseAnalytics.logEvent(key, bundle);
    }

    @Override
    public void Track(String eventName, HashMap<String, String> data) {
        Log.d(TAG, "Track: 3");
        super.Track(eventName, data);
        Bundle bundle = new Bundle();
        // Each map entry becomes a string parameter with the same key. The data map must not be
        // null.
        for (String key : data.keySet()) {
            bundle.putString(key, data.get(key));
        }
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    /**
     * Logs "ad_impression". A null adInfo still logs the event, with an empty bundle. Otherwise
     * adInfo must hold a numeric "publisher_revenue" string, for example "0.0012", which becomes
     * the double 0.0012 under "value". A missing or non-numeric string makes Double.valueOf throw.
     */
    private void trackADView(String adPlatform, String adType, HashMap<String, String> adInfo) {
        Bundle bundle = new Bundle();
        if (adInfo != null) {
            bundle.putString("ad_source", adInfo.get("network_type"));
            bundle.putString("ad_format", adType);
            bundle.putString("ad_unit_name", adInfo.get("adunit_id"));
            bundle.putString("currency", adInfo.get("currency"));
            bundle.putDouble("value", Double.valueOf(adInfo.get("publisher_revenue")));
        }

        // The bundle's text is only for the log line.
        Log.d(TAG, "trackADView: " + bundle);

        mFirebaseAnalytics.logEvent("ad_impression", bundle);
    }

    /**
     * Logs "ad_click" with the platform, source, format and unit, but no revenue. When adInfo is
     * null, even the platform and format are left out.
     */
    private void trackADClick(String adPlatform, String adType, HashMap<String, String> adInfo) {
        Bundle bundle = new Bundle();
        if (adInfo != null) {
            bundle.putString("ad_platform", adPlatform);
            bundle.putString("ad_source", adInfo.get("network_type"));
            bundle.putString("ad_format", adType);
            bundle.putString("ad_unit_name", adInfo.get("adunit_id"));
        }

        Log.d(TAG, "trackADClick: " + adType);

        mFirebaseAnalytics.logEvent("ad_click", bundle);
    }

    @Override
    public void initServiceConfig(ServiceConfig config) {
        Log.d(TAG, "initServiceConfig: " + config.getType());
        // Parses the JSON config text into a FirebaseConfig and assigns the same object to both
        // fields.
        baseTrackConfig = firebaseConfig = GsonLoader.getInstance().fromJson(config.getConfig(), FirebaseConfig.class);
    }

    @Override
    public void onBannerWasClicked(String adPlatform, HashMap<String, String> adInfo) {
        trackADClick(adPlatform, "Banner", adInfo);
    }

    @Override
    public void onBannerWasShowed(String adPlatform, HashMap<String, String> adInfo) {
        trackADView(adPlatform, "Banner", adInfo);
    }

    @Override
    public void onCompleteTransaction(String orderId, PaymentResult paymentResult) {
        // Null results and test purchases are not reported.
        if (paymentResult == null || paymentResult.isTest) {
            return;
        }

        Bundle purchaseParams = new Bundle();
        purchaseParams.putString("product_id", paymentResult.productId);
        purchaseParams.putString("product_name", paymentResult.productName);
        purchaseParams.putInt("quantity", 1);
        // The amount string is parsed once for price and once for revenue, so "4.99" logs 4.99 in
        // both. Quantity is always 1.
        purchaseParams.putDouble("price", Double.valueOf(paymentResult.amount));
        purchaseParams.putDouble("revenue", Double.valueOf(paymentResult.amount));
        mFirebaseAnalytics.logEvent("purchase", purchaseParams);

        Log.d(TAG, "onCompleteTransaction: " + purchaseParams);

        // Adds a per-product event with no parameters; productId "gem_100" gives the event name
        // "purchase_gem_100".
        mFirebaseAnalytics.logEvent("purchase_" + paymentResult.productId, new Bundle());
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        // The instance comes from AppActivity.appActivity(), not the activity argument. That
        // activity is also kept for the debug button.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mThisActivity = AppActivity.appActivity());

        // 初始化 Crashlytics
        FirebaseCrashlytics.getInstance();

        // 设置UID
        setUID();

        // Needs initServiceConfig to have run first, or firebaseConfig is null here.
        if (firebaseConfig.isDebug()) {
            Button crashButton = new Button(mThisActivity);
            crashButton.setText("Test Crash");
            crashButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The uncaught exception ends the app, so Crashlytics has a crash to report.
                    throw new RuntimeException("Test Crash"); // Force a crash
                }
            });

            // addContentView places the button over the existing content, at full width and its
            // own height.
            mThisActivity.addContentView(crashButton, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // 注册广告回调
        NotificationCenter.getInstance().register("firebase", (AdCallbackInterface) this);
        // All three interfaces share the "firebase" key, which onDestroy uses for unRegister.
        NotificationCenter.getInstance().register("firebase", (AppCallbackInterface) this);
        NotificationCenter.getInstance().register("firebase", (PaymentCallbackInterface) this);
    }

    @Override
    public void onDestroy(Activity activity) {
        // 取消注册
        NotificationCenter.getInstance().unRegister("firebase");
    }

    @Override
    public void onFailedTransaction(String errorMsg, PaymentResult paymentResult) {
        Log.d(TAG, "onFailedTransaction: ");

        Bundle bundle = new Bundle();
        bundle.putString("content", errorMsg);
        // The error text goes under "content"; the payment result is not logged.
        mFirebaseAnalytics.logEvent("purchase_failed", bundle);
    }

    @Override
    public void onInterstitialWasClicked(String adPlatform, HashMap<String, String> adInfo) {
        trackADClick(adPlatform, "Interstitial", adInfo);
    }

    @Override
    public void onInterstitialWasClosed(String adPlatform, HashMap<String, String> adInfo) {
        // The interstitial impression is logged when the ad closes, because
        // onInterstitialWasShowed does nothing.
        trackADView(adPlatform, "Interstitial", adInfo);
    }

    @Override
    public void onInterstitialWasShowed() {
    }

    @Override
    public void onLoginSucceedCallback(String account) {
        Bundle bundle = new Bundle();
        // The login method is sent as an empty string, and the account is not logged.
        bundle.putString("method", "");
        mFirebaseAnalytics.logEvent("login", bundle);
    }

    @Override
    public void onNativeWasShowed(String adPlatform, HashMap<String, String> adInfo) {
    }

    @Override
    public void onRewardedVideoWasClicked(String adPlatform, HashMap<String, String> adInfo) {
        trackADClick(adPlatform, "Rewarded", adInfo);
    }

    @Override
    public void onRewardedVideoWasClosed(String adPlatform, HashMap<String, String> adInfo) {
        // Like interstitials, rewarded impressions are logged on close.
        trackADView(adPlatform, "Rewarded", adInfo);
    }

    @Override
    public void onRewardedVideoWasShowed() {
    }

    @Override
    public void onSplashWasShowed(String adPlatform, HashMap<String, String> adInfo) {
        // Splash impressions are logged on show, through the same impression path as banners.
        trackADView(adPlatform, "Splash", adInfo);

    }
}
