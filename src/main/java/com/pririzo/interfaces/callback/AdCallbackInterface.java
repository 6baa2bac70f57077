/*
 * Listener that an ad service notifies as rewarded videos, interstitials, banners, native ads and
 * splash ads are shown, clicked, completed or closed. Most events pass the placement id as pid
 * together with the ad details. The rewarded-video show and complete events and the interstitial
 * show event carry no arguments.
 */
package com.pririzo.interfaces.callback;

import java.util.HashMap;

/**
 * Ad events; adInfo holds the network's details of the ad.
 */
public interface AdCallbackInterface {
    void onRewardedVideoWasShowed();

    void onRewardedVideoWasClicked(String pid, HashMap<String, String> adInfo);

    void onRewardedVideoWasCompleted();

    void onRewardedVideoWasClosed(String pid, HashMap<String, String> adInfo);

    void onInterstitialWasShowed();

    void onInterstitialWasClicked(String pid, HashMap<String, String> adInfo);

    void onInterstitialWasClosed(String pid, HashMap<String, String> adInfo);

    void onBannerWasShowed(String pid, HashMap<String, String> adInfo);

    void onBannerWasClicked(String pid, HashMap<String, String> adInfo);

    void onNativeWasShowed(String pid, HashMap<String, String> adInfo);

    void onNativeWasClicked(String pid, HashMap<String, String> adInfo);

    void onSplashWasShowed(String pid, HashMap<String, String> adInfo);

    void onSplashWasClicked(String pid, HashMap<String, String> adInfo);
}
