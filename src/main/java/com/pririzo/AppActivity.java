/*
 * The Unity activity's lifecycle and bridge calls go through the SdkManager singleton. Each
 * lifecycle callback runs the base Activity first and the SDK second, except onDestroy, which
 * tears the SDK down first. Bridge calls get the manager they need from SdkManager at call time.
 * The purchase, restore and SKU-sync calls run BridgeActivity's own handling before the payment
 * manager's. A static field points at the latest created activity, so code without an Activity in
 * hand can reach it.
 */
package com.pririzo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.pririzo.core.SdkManager;
import com.pririzo.core.YHCore;
import com.pririzo.permission.UsesPermission;
import com.pririzo.util.UserData;

import java.util.HashMap;

/**
 * The Unity activity. Every lifecycle call goes to SdkManager's managers, and the bridge calls
 * go to the manager that serves them.
 */
public class AppActivity extends BridgeActivity {
    /**
     * Set at the start of every onCreate, so it points at the most recently created instance.
     */
    private static AppActivity appActivity;
    /**
     * The same singleton GameApplication already configured in attachBaseContext, so the managers
     * exist by the time the activity is built.
     */
    private final SdkManager sdk = SdkManager.getInstance();

    public static AppActivity appActivity() {
        return appActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so anything reached from inside BridgeActivity's creation
        // can already find this activity through appActivity().
        appActivity = this;
        super.onCreate(savedInstanceState);
        // Runs after the base activity has set itself up, so the managers see a created activity.
        sdk.onCreate(this, savedInstanceState);
        // onUserAgrees is reached here only when agreement was already recorded; a run without it
        // skips that call on this path.
        if (UserData.getInstance().isAgreement()) {
            sdk.onUserAgrees(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdk.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk.onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.onRestart(this);
    }

    @Override
    protected void onDestroy() {
        // The SDK is torn down while the activity is still intact; the base onDestroy follows.
        sdk.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // UsesPermission gets the result before the managers, in that fixed order.
        UsesPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdk.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The app manager gets the key first; when it returns true, the short-circuit consumes the
        // event and the base handler never runs.
        return sdk.getAppManager().onKeyDown(this, keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public Activity GetAppActivity() {
        return this;
    }

    /**
     * The first non-null answer of the track services, else the device info as JSON.
     */
    @Override
    public String GetDeviceInformation() {
        String info = sdk.getTrackManager().GetDeviceInformation();
        // The fallback passes "" as the Play ad id; since YHCore keeps the object built on its
        // first call, that "" sticks only if no earlier caller built it.
        return info != null ? info : new Gson().toJson(YHCore.getInstance().getDeviceInfoObject(this, ""));
    }

    @Override
    public void Login() {
        sdk.getAppManager().Login(this);
    }

    @Override
    public void QuitApp() {
        sdk.getAppManager().QuitApp(this);
    }

    @Override
    public void RequestBuy(Activity activity, String productId, String currencyCode, String price, boolean consumable) {
        super.RequestBuy(activity, productId, currencyCode, price, consumable);
        // A null activity from the bridge falls back to this activity.
        sdk.getPaymentManager().RequestBuy(activity != null ? activity : this, productId, currencyCode, price, consumable);
    }

    @Override
    public void RequestConsume(String productId) {
        // The bridge name RequestConsume maps to the payment manager's Consume.
        sdk.getPaymentManager().Consume(productId);
    }

    @Override
    public void RestoreBuy() {
        super.RestoreBuy();
        sdk.getPaymentManager().RestoreBuy();
    }

    @Override
    public void SyncNetIapProducts(String skus) {
        super.SyncNetIapProducts(skus);
        sdk.getPaymentManager().SyncNetIapProducts(skus);
    }

    @Override
    public void Track(String data) {
        sdk.getTrackManager().Track(data);
    }

    @Override
    public void Track(String eventName, String eventToken) {
        sdk.getTrackManager().Track(eventName, eventToken);
    }

    @Override
    public void Track(String data, HashMap<String, String> bundle) {
        sdk.getTrackManager().Track(data, bundle);
    }

    @Override
    public void TrackWithEventToken(String eventName, String eventToken) {
        sdk.getTrackManager().TrackWithEventToken(eventName, eventToken);
    }

    @Override
    public void AddProgressionEvent(int world, String level, String score, String times) {
        // The arguments are passed by position; TrackManager names the same four slots status,
        // name, chapter and section.
        sdk.getTrackManager().AddProgressionEvent(world, level, score, times);
    }

    @Override
    public void HideBanner() {
        sdk.getAdManager().hideBanner(this);
    }

    @Override
    public void ShowBanner(boolean visibility, String position) {
        sdk.getAdManager().showBanner(visibility, position, this);
    }

    @Override
    public boolean IsIncentivizedAdAvailableForTag(String tag) {
        return sdk.getAdManager().isIncentivizedAdAvailableForTag(tag, this);
    }

    @Override
    public void ShowIncentivizedAdForTag(String tag) {
        sdk.getAdManager().showIncentivizedAdForTag(tag, this);
    }

    @Override
    public boolean IsInterstitialAdAvailableForTag(String tag) {
        return sdk.getAdManager().isInterstitialAdAvailableForTag(tag, this);
    }

    @Override
    public void ShowInterstitialAdForTag(String tag) {
        sdk.getAdManager().showInterstitialAdForTag(tag, this);
    }

    @Override
    public boolean IsNativeAdReady() {
        return sdk.getAdManager().isNativeAdReady(this);
    }

    @Override
    public void ShowNativeAd(String style, int numColumns) {
        sdk.getAdManager().showNativeAd(style, numColumns, this);
    }

    @Override
    public void HideNativeAd() {
        sdk.getAdManager().hideNativeAd(this);
    }

    @Override
    public void ShowAdDebugger() {
        sdk.getAdManager().ShowAdDebugger();
        // Sent to the ad, payment and track managers; the app manager gets no debugger call.
        sdk.getPaymentManager().ShowAdDebugger();
        sdk.getTrackManager().ShowAdDebugger();
    }

    @Override
    public void DealRealNameVerified() {
        // Handled by SdkManager itself rather than by one of its four managers.
        sdk.doDealRealNameVerified(this);
    }
}
