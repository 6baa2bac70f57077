/*
 * Base class for ad services. It keeps the parsed ad config and the container layout set by the
 * host, and relays every ad callback unchanged to the NotificationCenter singleton, where trackers
 * such as AppsFlyerTrack register. Subclasses show the ads and call these methods. The isOpen...
 * flags read from the config parsed in initServiceConfig.
 */
package com.pririzo.baseservice;

import android.widget.FrameLayout;

import com.pririzo.config.BaseAdConfig;
import com.pririzo.config.ServiceConfig;
import com.pririzo.interfaces.AdInterface;
import com.pririzo.interfaces.callback.AdCallbackInterface;
import com.pririzo.notify.NotificationCenter;
import com.pririzo.util.GsonLoader;

import java.util.HashMap;

/**
 * 广告基类
 */
public abstract class BaseAdService extends BaseService implements AdInterface, AdCallbackInterface {

    /**
     * Null until initServiceConfig runs, so the isOpen... getters throw before then. A subclass
     * that overrides initServiceConfig without calling super leaves it null.
     */
    protected BaseAdConfig baseAdConfig;
    /**
     * Stored as given for subclasses to place ads in; nothing here checks it for null.
     */
    protected FrameLayout frameLayout;


    @Override
    public void setFrameLayout(FrameLayout frameLayout) {
        this.frameLayout = frameLayout;
    }

    @Override
    public void initServiceConfig(ServiceConfig config) {
        // Parses only the fields of BaseAdConfig from the service's JSON settings.
        baseAdConfig = GsonLoader.getInstance().fromJson(config.getConfig(), BaseAdConfig.class);
    }

    /**
     * Each callback from here on passes its arguments straight to the matching NotificationCenter
     * method and adds nothing of its own.
     */
    @Override
    public void onRewardedVideoWasShowed() {
        NotificationCenter.getInstance().onRewardedVideoWasShowed();
    }

    @Override
    public void onInterstitialWasShowed() {
        NotificationCenter.getInstance().onInterstitialWasShowed();
    }

    @Override
    public void onSplashWasShowed(String pid, HashMap<String, String> adInfo) {
        NotificationCenter.getInstance().onSplashWasShowed(pid,adInfo);
    }

    @Override
    public void onBannerWasShowed(String pid, HashMap<String, String> adInfo) {
        NotificationCenter.getInstance().onBannerWasShowed(pid,adInfo);
    }

    @Override
    public void onBannerWasClicked(String pid, HashMap<String, String> adInfo) {
        NotificationCenter.getInstance().onBannerWasClicked(pid,adInfo);
    }

    @Override
    public void onSplashWasClicked(String pid, HashMap<String, String> adInfo) {
        NotificationCenter.getInstance().onSplashWasClicked(pid,adInfo);
    }

    @Override
    public void onNativeWasClicked(String pid, HashMap<String, String> adInfo) {
        NotificationCenter.getInstance().onNativeWasClicked(pid,adInfo);

    }

    @Override
    public void onRewardedVideoWasClicked(String pid, HashMap<String, String> adInfo) {
        NotificationCenter.getInstance().onRewardedVideoWasClicked(pid,adInfo);

    }

    @Override
    public void onInterstitialWasClicked(String pid, HashMap<String, String> adInfo)
    {
        NotificationCenter.getInstance().onInterstitialWasClicked(pid,adInfo);
    }

    @Override
    public void onRewardedVideoWasClosed(String pid, HashMap<String, String> adInfo) {
        NotificationCenter.getInstance().onRewardedVideoWasClosed(pid,adInfo);
    }

    @Override
    public void onRewardedVideoWasCompleted()
    {
        NotificationCenter.getInstance().onRewardedVideoWasCompleted();
    }

    @Override
    public void onInterstitialWasClosed(String pid, HashMap<String, String> adInfo) {
        NotificationCenter.getInstance().onInterstitialWasClosed(pid,adInfo);

    }

    @Override
    public void onNativeWasShowed(String pid, HashMap<String, String> adInfo) {
        NotificationCenter.getInstance().onNativeWasShowed(pid,adInfo);
    }

    /**
     * These flags come straight from the config and change only when initServiceConfig parses a
     * new one.
     */
    public boolean isOpenNativeAd() {
        return baseAdConfig.isOpenNativeAd();
    }

    public boolean isOpenBannerAd() {
        return baseAdConfig.isOpenBannerAd();
    }

    public boolean isOpenInterstitialAd() {
        return baseAdConfig.isOpenInterstitialAd();
    }

    public boolean isOpenRewardAd() {
        return baseAdConfig.isOpenRewardAd();
    }

    public boolean isOpenSplashAd() {
        return baseAdConfig.isOpenSplashAd();
    }
}
