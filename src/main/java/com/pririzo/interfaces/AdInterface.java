/*
 * Contract an ad service implements so callers can show and hide banners and native ads and play
 * interstitial or rewarded ads by placement tag. Callers can first ask whether such an ad is
 * loaded. Every call takes the activity to work in.
 */
package com.pririzo.interfaces;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * Banner, interstitial, rewarded and native ads.
 */
public interface AdInterface {
    void setFrameLayout(FrameLayout frameLayout);

    void ShowAdDebugger();

    void showBanner(boolean visibility, String position, Activity activity);

    void hideBanner(Activity activity);

    boolean isInterstitialAdAvailableForTag(String id, Activity activity);

    void showInterstitialAdForTag(String id, Activity activity);

    boolean isIncentivizedAdAvailableForTag(String id, Activity activity);

    void showIncentivizedAdForTag(String id, Activity activity);

    boolean isNativeAdReady(Activity activity);

    void showNativeAd(String style, int numColumns, Activity activity);

    void hideNativeAd(Activity activity);
}
