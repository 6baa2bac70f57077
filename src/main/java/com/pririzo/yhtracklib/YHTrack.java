/*
 * Turns the base tracking and ad callbacks into YH SDK events. onUserAgrees registers this object
 * under the key "yhTrack" as both an ad listener and a payment listener, and onDestroy removes
 * that key. Each Track variant first calls the base implementation, which runs even when the SDK
 * is stopped. After that, only when YHApp reports the SDK running, it builds an event tagged with
 * an "eventId" parameter. Ad close and show callbacks also send the ad info to YHSDKAdapter for
 * revenue tracking before logging a named ad event.
 */
package com.pririzo.yhtracklib;

import android.app.Activity;
import android.util.Log;

import com.pririzo.baseservice.BaseAppTrack;
import com.pririzo.interfaces.callback.AdCallbackInterface;
import com.pririzo.interfaces.callback.PaymentCallbackInterface;
import com.pririzo.notify.NotificationCenter;
import com.pririzo.tracklib.YHEvent;
import com.pririzo.tracklib.YHInstance;

import java.util.HashMap;

public class YHTrack extends BaseAppTrack {
    private static final String TAG = "HG-Track";
    /**
     * Builds a starter ad-info map with zero revenue and zero price, the fixed currency text, and
     * the enum constant's name as the ad format.
     */
    public static HashMap<String, String> getAdMap(AdFormat format) {
        HashMap<String, String> map = new HashMap<>();
        map.put("publisher_revenue", "0");
        map.put("currency", "rmb");
        map.put("adunit_format", format.name());
        map.put("adsource_price", "0");
        return map;
    }

    @Override
    public void onUserAgrees(final Activity activity) {
        // The same object is registered twice under one key, once for each interface it
        // implements.
        NotificationCenter.getInstance().register("yhTrack", (AdCallbackInterface) this);
        NotificationCenter.getInstance().register("yhTrack", (PaymentCallbackInterface) this);
    }

    @Override
    public void Track(String eventName) {
        super.Track(eventName);
        if (false == YHApp.IsRunning()) return;
        Log.d(TAG, "Track: 1 " + eventName);
        // An exception while building or sending an event is logged and swallowed, so tracking
        // never throws back to the caller.
        try {
            YHEvent event = new YHEvent(eventName);
            event.addCallbackParameter("eventId", eventName);
            YHInstance.getInstance().trackEvent(event);
        } catch (Exception e) {
            Log.d(TAG, "Track: 1" + e.getMessage());
        }

    }

    @Override
    public void Track(String eventName, String info) {
        super.Track(eventName, info);
        if (false == YHApp.IsRunning()) return;
        Log.d(TAG, "Track: 2 " + eventName);
        try {
            YHEvent event = new YHEvent(eventName);
            event.addCallbackParameter("eventId", eventName);
            // The whole info string is attached as one "param" value.
            event.addCallbackParameter("param", info);
            YHInstance.getInstance().trackEvent(event);
        } catch (Exception e) {
            Log.d(TAG, "Track: 2" + e.getMessage());
        }
    }

    @Override
    public void Track(String eventName, HashMap<String, String> info) {
        super.Track(eventName, info);
        if (false == YHApp.IsRunning()) return;
        Log.d(TAG, "Track: 3 " + eventName);
        try {
            YHEvent event = new YHEvent(eventName);
            event.addCallbackParameter("eventId", eventName);
            // Every entry of the map becomes a callback parameter. A null map throws inside the
            // try and is only logged.
            for (String key : info.keySet()) {
                event.addCallbackParameter(key, info.get(key));
            }
            YHInstance.getInstance().trackEvent(event);
        } catch (Exception e) {
            Log.d(TAG, "Track: 3" + e.getMessage());
        }
    }

    @Override
    public void TrackWithEventToken(String eventName, String token) {
        if (false == YHApp.IsRunning()) return;
        Log.d(TAG, "TrackWithEventToken: " + eventName);
        try {
            YHEvent event = new YHEvent(eventName);
            event.addCallbackParameter("eventId", eventName);
            YHInstance.getInstance().trackEvent(event);
        } catch (Exception e) {
            Log.d(TAG, "TrackWithEventToken: " + e.getMessage());
        }
    }

    /**
     * Shared helper for the ad callbacks. It checks IsRunning again, so callers that skip the
     * check are still gated.
     */
    private void trackAd(String eventName) {
        if (false == YHApp.IsRunning()) return;
        Log.d(TAG, "trackAd: " + eventName);
        try {
            YHEvent event = new YHEvent(eventName);
            event.addCallbackParameter("eventId", eventName);
            YHInstance.getInstance().trackEvent(event);
        } catch (Exception e) {
            Log.d(TAG, "trackAd: " + e.getMessage());
        }
    }


    @Override
    public void onRewardedVideoWasClicked(String pid, HashMap<String, String> adInfo) {
        if (false == YHApp.IsRunning()) return;
        Log.d(TAG, "rewardedVideoWasClicked: ");
        trackAd("rewardADClick");
    }

    @Override
    public void onRewardedVideoWasShowed() {
        if (false == YHApp.IsRunning()) return;
        Log.d(TAG, "rewardedVideoWasShowed: ");
        trackAd("rewardADShow");

    }

    @Override
    public void onRewardedVideoWasClosed(String pid, HashMap<String, String> adInfo) {
        if (false == YHApp.IsRunning()) return;
        Log.d(TAG, "rewardedVideoWasClosed: ");
        // The ad info goes to the revenue forwarder before the close event is tracked.
        YHSDKAdapter.OnRewards(pid, adInfo);
        trackAd("rewardADClose");
    }

    @Override
    public void onSplashWasShowed(String pid, HashMap<String, String> adInfo) {
        Log.d(TAG, "splashShowed: ");
        YHSDKAdapter.OnSplashs(pid, adInfo);
        trackAd("splashShow");
    }

    @Override
    public void onNativeWasShowed(String pid, HashMap<String, String> adInfo) {
        Log.d(TAG, "onNativeWasShowed: ");
        YHSDKAdapter.OnNatives(pid, adInfo);
        trackAd("nativeADShow");
    }

    @Override
    public void onBannerWasShowed(String pid, HashMap<String, String> adInfo) {
        if (false == YHApp.IsRunning()) return;
        Log.d(TAG, "bannerWasShowed: ");
        YHSDKAdapter.OnBanners(pid, adInfo);
        trackAd("bannerShow");
    }

    @Override
    public void onBannerWasClicked(String pid, HashMap<String, String> adInfo) {
        if (false == YHApp.IsRunning()) return;
        Log.d(TAG, "bannerWasClicked: ");
        trackAd("bannerClick");
    }

    @Override
    public void onInterstitialWasClosed(String pid, HashMap<String, String> adInfo) {
        if (false == YHApp.IsRunning()) return;
        Log.d(TAG, "interstitialWasClosed: ");
        YHSDKAdapter.OnInters(pid, adInfo);
        trackAd("interADClose");
    }

    @Override
    public void onInterstitialWasClicked(String pid, HashMap<String, String> adInfo) {
        if (false == YHApp.IsRunning()) return;
        Log.d(TAG, "interstitialWasClicked: ");
        trackAd("interADClick");
    }

    @Override
    public void onInterstitialWasShowed() {
        if (false == YHApp.IsRunning()) return;
        Log.d(TAG, "interstitialWasShowed: ");
        trackAd("interADShow");
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        // Removes the "yhTrack" key registered in onUserAgrees. This covers both the ad and the
        // payment registrations.
        NotificationCenter.getInstance().unRegister("yhTrack");
    }


    /**
     * Only the name of each constant is used, as the "adunit_format" value in getAdMap.
     */
    public enum AdFormat {
        RewardedVideo,
        Interstitial,
        Banner,
        Splash,
        Native
    }
}
