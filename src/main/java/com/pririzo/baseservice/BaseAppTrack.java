/*
 * No-op base for analytics trackers. It implements the app, ad and payment callback interfaces and
 * the track interface with empty bodies, so a subclass such as AppsFlyerTrack overrides only the
 * events it records. The same object can still be registered with NotificationCenter for all three
 * callback roles. Its only behaviour is parsing a BaseTrackConfig in initServiceConfig.
 */
package com.pririzo.baseservice;

import com.pririzo.config.BaseTrackConfig;
import com.pririzo.config.PaymentResult;
import com.pririzo.config.ServiceConfig;
import com.pririzo.interfaces.AppTrackInterface;
import com.pririzo.interfaces.callback.AdCallbackInterface;
import com.pririzo.interfaces.callback.AppCallbackInterface;
import com.pririzo.interfaces.callback.PaymentCallbackInterface;
import com.pririzo.util.GsonLoader;

import java.util.HashMap;

/**
 * 数据统计基类
 */
public class BaseAppTrack extends BaseService implements AppTrackInterface, AppCallbackInterface, AdCallbackInterface, PaymentCallbackInterface {

    /**
     * Subclasses may replace this with their own config subtype, as AppsFlyerTrack does with
     * AppsFlyerConfig.
     */
    protected BaseTrackConfig baseTrackConfig;

    @Override
    public void initServiceConfig(ServiceConfig config) {
        // Reads only the BaseTrackConfig fields; a subclass that needs more fields parses its own
        // type instead.
        baseTrackConfig = GsonLoader.getInstance().fromJson(config.getConfig(), BaseTrackConfig.class);
    }

    /**
     * Payment callbacks are empty by default, so trackers ignore them unless they override them.
     */
    @Override
    public void onUpdateProductIdentifiers(String jsonData) {

    }

    @Override
    public void onIapRestoreFinishedCallback() {

    }

    @Override
    public void onCompleteTransaction(String orderId, PaymentResult payResult) {

    }

    @Override
    public void onFailedTransaction(String errorMsg, PaymentResult payResult) {

    }

    @Override
    public void onCompleteConsumption() {

    }

    @Override
    public void onFailedConsumption(String errorMsg) {

    }

    /**
     * Login callbacks are empty by default.
     */
    @Override
    public void onLoginSucceedCallback(String token) {

    }

    @Override
    public void onLoginFailedCallback(String errorContent) {

    }

    @Override
    public void onIapRestoredCallback(String productId, String transactionId, boolean consumable) {

    }

    @Override
    public void onIapRestoreFailedCallback(String errorContent) {

    }

    /**
     * Ad callbacks are all empty here; each subclass decides which of them send data.
     */
    @Override
    public void onRewardedVideoWasShowed() {

    }

    @Override
    public void onRewardedVideoWasClicked(String placement, HashMap<String, String> adinfo) {
    }

    @Override
    public void onRewardedVideoWasCompleted() {

    }

    @Override
    public void onInterstitialWasShowed() {

    }

    @Override
    public void onInterstitialWasClosed(String placement, HashMap<String, String> adinfo) {
    }

    @Override
    public void onInterstitialWasClicked(String placement, HashMap<String, String> adinfo) {
    }

    @Override
    public void onBannerWasClicked(String pid,HashMap<String, String> adInfo) {

    }

    @Override
    public void onNativeWasShowed(String pid,HashMap<String,String> adInfo){

    }

    @Override
    public void onSplashWasClicked(String pid, HashMap<String, String> adInfo) {
        
    }

    @Override
    public void onBannerWasShowed(String pid, HashMap<String, String> adInfo) {

    }

    @Override
    public void onSplashWasShowed(String pid, HashMap<String, String> adInfo) {

    }

    @Override
    public void onRewardedVideoWasClosed(String pid, HashMap<String, String> adInfo) {
    }

    @Override
    public void onNativeWasClicked(String pid,HashMap<String,String> adInfo){

    }

    /**
     * The Track overloads take a bare name, a single string value, or a map of string pairs, and
     * all of them are ignored unless overridden.
     */
    @Override
    public void Track(String eventName) {

    }

    @Override
    public void Track(String eventName, String eventValue) {

    }

    @Override
    public void Track(String eventName, HashMap<String, String> eventData) {
    }

    /**
     * Returns null when a tracker has no device information to give, so callers must handle null.
     */
    @Override
    public String GetDeviceInformation() {
        return null;
    }

    @Override
    public void TrackWithEventToken(String eventName, String eventToken) {

    }

    @Override
    public void ShowAdDebugger() {

    }

    /**
     * Progression events with a status, name, chapter and section are dropped unless a subclass
     * records them.
     */
    @Override
    public void AddProgressionEvent(int status, String name, String chapter, String section)
    {

    }
}
