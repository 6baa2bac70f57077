/*
 * Gives Unity one set of static entry points into the Android side. Start, called from
 * BridgeActivity.onCreate, stores the activity and the vibrator service, and other methods forward
 * to that stored activity unless they work locally. Calls made before Start fail on the null
 * activity. The local ones are few: AnalyticsCustom parses its packed parameter string into a map,
 * the Taptic methods play short one-shot vibrations, VerifyApp compares the app's signing value
 * with an expected one and ends the process on a mismatch, and CanRateInGame and RateInGame return
 * a fixed false.
 */
package com.pririzo;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.util.Log;

import com.pririzo.config.AppInfoUtils;

import java.util.HashMap;

public class UBridge {
    private static final String TAG = "HG-UBridge";

    /**
     * Set by Start; holds whichever BridgeActivity started last and is read by every forwarding
     * method without a null check.
     */
    private static BridgeActivity sBridgeActivity;

    public static void AddProgressionEvent(int world, String level, String score, String times) {
        sBridgeActivity.AddProgressionEvent(world, level, score, times);
    }

    /**
     * With null or empty params the single-argument Track is used. Otherwise params is split on
     * "#%#" into alternating keys and values, so "a#%#1#%#b" gives {a=1, b=""}: a trailing key
     * without a value maps to an empty string, and a repeated key keeps its last value.
     */
    public static void AnalyticsCustom(String eventname, String params) {
        if (params == null || params.isEmpty()) {
            sBridgeActivity.Track(eventname);
        } else {
            HashMap<String, String> map = new HashMap<>();
            String[] pairs = params.split("#%#");
            // params alternate key, value, key, value ...
            for (int i = 0; i < pairs.length; i += 2) {
                if (i + 1 < pairs.length) {
                    map.put(pairs[i], pairs[i + 1]);
                } else {
                    Log.d(TAG, pairs[i] + " : value is null");
                    map.put(pairs[i], "");
                }
            }
            sBridgeActivity.Track(eventname, map);
        }
    }

    public static void AnalyticsCustomSingleParam(String eventname, String param) {
        sBridgeActivity.Track(eventname, param);
    }

    public static void AnalyticsCustomWithEventToken(String eventname, String eventToken) {
        sBridgeActivity.TrackWithEventToken(eventname, eventToken);
    }

    public static boolean CanRateInGame() {
        return false;
    }

    public static void DealRealNameVerified() {

    }

    public static Activity GetAppActivity() {
        return sBridgeActivity.GetAppActivity();
    }

    public static String GetChannel() {
        return sBridgeActivity.GetChannel();
    }

    public static String GetDeviceInformation() {
        return sBridgeActivity.GetDeviceInformation();
    }

    public static String GetKeyValueFromNativeCode(String key) {
        return sBridgeActivity.GetKeyValueFromNativeCode(key);
    }

    public static String GetPrivacyPolicyUrl() {
        return sBridgeActivity.GetPrivacyPolicyUrl();
    }

    public static void GetRealNameVerifiedInfo() {

    }

    public static int GetRemianMemory() {
        return sBridgeActivity.GetRemianMemory();
    }

    public static String GetTag() {
        return sBridgeActivity.GetTag();
    }

    public static String GetTermsofServiceUrl() {
        return sBridgeActivity.GetTermsofServiceUrl();
    }

    public static String GetUDID() {
        return sBridgeActivity.GetUDID();
    }

    public static void HideBanner() {
        sBridgeActivity.HideBanner();
    }

    public static void HideNativeAd() {
        sBridgeActivity.HideNativeAd();
    }

    public static void InstallApk(final String apkPath) {
        sBridgeActivity.InstallApk(apkPath);
    }

    public static boolean IsAppDebug() {
        return sBridgeActivity.IsAppDebug();
    }

    public static boolean IsIncentivizedAdAvailableForTag(String tag) {
        return sBridgeActivity.IsIncentivizedAdAvailableForTag(tag);
    }

    public static boolean IsInterstitialAdAvailableForTag(String tag) {
        return sBridgeActivity.IsInterstitialAdAvailableForTag(tag);
    }

    public static boolean IsLeaderboardSupported() {
        return sBridgeActivity.IsLeaderboardSupported();
    }

    public static boolean IsNativeAdReady() {
        return sBridgeActivity.IsNativeAdReady();
    }

    public static void Login() {
        sBridgeActivity.Login();
    }

    public static void QuitApp() {
        sBridgeActivity.QuitApp();
    }

    public static void RateByUrl() {
        sBridgeActivity.RateByUrl();
    }

    public static boolean RateInGame() {
        return false;
    }

    public static void RegisterAntiAddictionService() {
        sBridgeActivity.RegisterAntiAddictionService();
    }

    public static void ReportScoreToLeaderboard(long score, String leaderboardId) {
        sBridgeActivity.ReportScoreToLeaderboard(score, leaderboardId);
    }

    public static void RequestBuy(String productId) {
        Log.d(TAG, "RequestBuy: 1");
        // The shortest form: no currency, price 0 and not consumable, passed on through the float
        // overload.
        RequestBuy(productId, "", 0.f, false);
    }

    public static void RequestBuy(String productId, String currencyCode, float price, boolean consumable) {
        Log.d(TAG, "RequestBuy: 2");
        // The float price is turned into text with %s, so 0.f becomes "0.0"; these static entry
        // points always pass a null activity.
        sBridgeActivity.RequestBuy(null, productId, currencyCode, String.format("%s", price), consumable);
    }

    public static void RequestBuy(String productId, String currencyCode, String price, boolean consumable) {
        Log.d(TAG, "RequestBuy: 3");
        sBridgeActivity.RequestBuy(null, productId, currencyCode, price, consumable);
    }

    public static void RequestConsume(String productId) {
        sBridgeActivity.RequestConsume(productId);
    }

    public static void RequestRestore() {
        // Same effect as RestoreBuy; both names reach BridgeActivity.RestoreBuy.
        sBridgeActivity.RestoreBuy();
    }

    public static void RestoreBuy() {
        sBridgeActivity.RestoreBuy();
    }

    public static void SaveAppIcon2Png(String path) {
        sBridgeActivity.SaveAppIcon2Png(path);
    }

    public static void SendEmail(String subject, String to, String text) {
        sBridgeActivity.SendEmail(subject, to, text);
    }

    public static void SetBannerVisible(boolean visibility) {
        sBridgeActivity.SetBannerVisible(visibility);
    }

    public static void SetKeyValue2NativeCode(String key, String value) {
        sBridgeActivity.SetKeyValue2NativeCode(key, value);
    }

    public static void Share(String text, String path) {
        sBridgeActivity.Share(text, path);
    }

    public static void ShowAdDebugger() {
        sBridgeActivity.ShowAdDebugger();
    }

    public static void ShowBanner(boolean visibility, String position) {
        sBridgeActivity.ShowBanner(visibility, position);
    }

    public static void ShowIncentivizedAdForTag(String tag) {
        sBridgeActivity.ShowIncentivizedAdForTag(tag);
    }

    public static void ShowInterstitialAdForTag(String tag) {
        sBridgeActivity.ShowInterstitialAdForTag(tag);
    }

    public static void ShowLeaderboard() {
        sBridgeActivity.ShowLeaderboard();
    }

    public static void ShowNativeAd(String tag, int type) {
        sBridgeActivity.ShowNativeAd(tag, type);
    }

    /**
     * Must run before any other UBridge call. The vibrator lookup may give null, which the Taptic
     * methods check for.
     */
    public static void Start(BridgeActivity activity) {
        sBridgeActivity = activity;
        UBridge.sVibrator =  (Vibrator) sBridgeActivity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static void SyncNetIapProducts(String skus) {
        sBridgeActivity.SyncNetIapProducts(skus);
    }

    /**
     * Null until Start runs, or when the service lookup returned null.
     */
    private static Vibrator sVibrator ;

    public static void TapticImpactHeavy() {
        if (UBridge.sVibrator != null){
            // The pattern {0, 30} means no delay and then 30 ms of vibration; the repeat index -1
            // plays it once. The light and medium variants use 10 ms and 20 ms.
            UBridge.sVibrator.vibrate(new long[]{0,30},-1);
        }
    }

    public static void TapticImpactLight() {
        if (UBridge.sVibrator != null){
            UBridge.sVibrator.vibrate(new long[]{0,10},-1);
        }
    }

    public static void TapticImpactMedium() {
        if (UBridge.sVibrator != null){
            UBridge.sVibrator.vibrate(new long[]{0,20},-1);
        }
    }

    /**
     * Compares the signing value of this app's package with appSign after every colon is removed,
     * so "AB:CD" matches "ABCD". On a mismatch the process exits. Any exception, including a null
     * appSign, is only printed, and when the method returns, the result is an empty string.
     */
    public static String VerifyApp(String appSign) {
        try {
            String packageName = AppInfoUtils.getPackageName(sBridgeActivity);
            String sign = AppInfoUtils.getSign(sBridgeActivity, packageName);
            //判断签名
            if (!sign.equals(appSign.replace(":", ""))) {
                Log.d("Unity", "App: error");
                System.exit(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void Withdraw(int code, int price) {
        sBridgeActivity.Withdraw(code, price);
    }

    public static void WritePasteboard(String text) {
        // Unity's name for writing the clipboard; it maps to SetClipBoardStr.
        sBridgeActivity.SetClipBoardStr(text);
    }
}
