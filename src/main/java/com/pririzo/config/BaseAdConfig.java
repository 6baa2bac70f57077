/*
 * Gson leaves every flag false when its key is absent, so each ad format is off unless the
 * service's config turns it on explicitly.
 */
package com.pririzo.config;

/**
 * Gson model of an ad service's config: which ad formats are on.
 */
public class BaseAdConfig {
    protected boolean openNativeAd;
    protected boolean openBannerAd;
    protected boolean openInterstitialAd;
    protected boolean openRewardAd;
    protected boolean openSplashAd;

    public boolean isOpenNativeAd() {
        return openNativeAd;
    }

    public boolean isOpenBannerAd() {
        return openBannerAd;
    }

    public boolean isOpenInterstitialAd() {
        return openInterstitialAd;
    }

    public boolean isOpenRewardAd() {
        return openRewardAd;
    }

    public boolean isOpenSplashAd() {
        return openSplashAd;
    }
}
