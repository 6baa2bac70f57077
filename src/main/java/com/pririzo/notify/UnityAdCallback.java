/*
 * Turns ad events into Unity messages through NotificationCenter.SendMessageToUnity, always with
 * an empty value, so id and param are never forwarded. Interstitial and rewarded video events
 * share the same click, hide and show message names, so Unity cannot tell those two ad types apart
 * from these messages. Banner events have names of their own.
 */
package com.pririzo.notify;

import com.pririzo.interfaces.callback.AdCallbackInterface;

import java.util.HashMap;

public class UnityAdCallback implements AdCallbackInterface {

    @Override
    public void onBannerWasClicked(String id, HashMap<String, String> param) {
        NotificationCenter.SendMessageToUnity("callback_bannerWasClicked", "");
    }

    @Override
    public void onBannerWasShowed(String id, HashMap<String, String> param) {
        NotificationCenter.SendMessageToUnity("callback_bannerWasShowed", "");
    }

    @Override
    public void onInterstitialWasClicked(String id, HashMap<String, String> param) {
        NotificationCenter.SendMessageToUnity("callback_didClickAdWithTag", "");
    }

    @Override
    public void onInterstitialWasClosed(String id, HashMap<String, String> param) {
        NotificationCenter.SendMessageToUnity("callback_didHideAdWithTag", "");
    }

    @Override
    public void onInterstitialWasShowed() {
        NotificationCenter.SendMessageToUnity("callback_didShowAdWithTag", "");
    }

    /**
     * Native and splash events send nothing to Unity.
     */
    @Override
    public void onNativeWasClicked(String id, HashMap<String, String> param) {

    }

    @Override
    public void onNativeWasShowed(String id, HashMap<String, String> param) {

    }

    @Override
    public void onRewardedVideoWasClicked(String id, HashMap<String, String> param) {
        NotificationCenter.SendMessageToUnity("callback_didClickAdWithTag", "");
    }

    @Override
    public void onRewardedVideoWasClosed(String id, HashMap<String, String> param) {
        NotificationCenter.SendMessageToUnity("callback_didHideAdWithTag", "");
    }

    @Override
    public void onRewardedVideoWasCompleted() {
        // Only rewarded videos report completion; interstitials have no matching message.
        NotificationCenter.SendMessageToUnity("callback_didCompleteAdWithTag", "");
    }

    @Override
    public void onRewardedVideoWasShowed() {
        NotificationCenter.SendMessageToUnity("callback_didShowAdWithTag", "");
    }

    @Override
    public void onSplashWasClicked(String id, HashMap<String, String> param) {

    }

    @Override
    public void onSplashWasShowed(String id, HashMap<String, String> param) {

    }
}
