/*
 * Connects the AppsFlyer SDK to the app's service framework. It reads its settings from the
 * service config, sets up and starts the SDK when the main activity is created, and turns ad,
 * purchase and login callbacks into AppsFlyer events. The calls must come in order:
 * initServiceConfig fills appsFlyerConfig, onApplicationCreate fills appsflyer, and onCreate reads
 * both. onCreate also registers this object with NotificationCenter under the key "appsflyer" as
 * ad, app and payment listener, and onDestroy removes that key again.
 */
package com.pririzo.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.adrevenue.AppsFlyerAdRevenue;
import com.appsflyer.adrevenue.adnetworks.AppsFlyerAdNetworkEventType;
import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.google.gson.GsonBuilder;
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
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * AppsFlyer 统计
 */
public class AppsFlyerTrack extends BaseAppTrack {

    private static final String TAG = "HG-AppsFlyerTrack";
    /**
     * Set once a non-empty track user ID has been passed to the SDK. After that, setUID returns at
     * once, which also ends the retry chain.
     */
    private boolean hasUID = false;
    /**
     * Activity from onCreate, reused as the context for every logEvent call.
     */
    private Activity activity;
    AppsFlyerConfig appsFlyerConfig;
    AppsFlyerLib appsflyer;
    /**
     * Last attribution map from onConversionDataSuccess; it stays null until the SDK reports
     * success.
     */
    Map<String, Object> conversionData = null;

    /**
     * Passes the stored track user ID to AppsFlyer as the customer user ID. While the ID is
     * missing or empty, it schedules itself again on a fresh Timer with a doubling delay.
     */
    private void setUID()
    {
        if(hasUID)
        {
            return;
        }

        // Reads "trackUserId" from the "userInfo" local data, with an empty string as the default
        // when nothing is stored.
        String trackUserId = UserData.getLocalData("userInfo","trackUserId","");
        if(trackUserId != null && !trackUserId.equals(""))
        {
            hasUID = true;
            Log.d(TAG, "===> appsflyer_uid: " + trackUserId);
            appsflyer.setCustomerUserId(trackUserId);
        }
        else
        {
            Log.w(TAG, "===> appsflyer_uid is null");

            //重连,1s,2s,4s,8s,inf.
            // Each retry's Timer ends its thread when it fires.
            Timer timer = new Timer();
            // setUidRetryTime is doubled before it is used, so from its start of 500 ms the waits
            // are 1000, 2000, 4000, 8000 ms and so on. Each retry runs on its Timer's thread, not
            // the caller's.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    setUID();
                }
            }, setUidRetryTime *= 2);

        }


    }
    /**
     * Retry delay in milliseconds, kept between calls so that each retry waits twice as long as
     * the one before.
     */
    private int setUidRetryTime = 500;

    @Override
    public void initServiceConfig(ServiceConfig config)
    {
        Log.d(TAG, "initServiceConfig: " + config.getType());
        // Parses the JSON settings into AppsFlyerConfig and also stores the result as
        // baseTrackConfig, so base-class code sees the same object. The base-class parse is not
        // run.
        appsFlyerConfig = GsonLoader.getInstance().fromJson(config.getConfig(), AppsFlyerConfig.class);
        baseTrackConfig = appsFlyerConfig;
    }

    @Override
    public void onApplicationCreate(Application application)
    {
        // Only fetches the SDK singleton here; init and start wait for onCreate, where the
        // activity and the parsed settings are available.
        appsflyer = AppsFlyerLib.getInstance();
        AppsFlyerAdRevenue.initialize(new AppsFlyerAdRevenue.Builder(application).build());
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);

        // Throws if initServiceConfig has not run, because appsFlyerConfig is still null then.
        Log.d(TAG, "onCreate: " + appsFlyerConfig.getAppId());

        this.activity = activity;

        if(appsFlyerConfig.isDebug())
        {
            Log.d(TAG, "onCreate: debug on");
            appsflyer.setDebugLog(true);
            appsflyer.setLogLevel(AFLogger.LogLevel.DEBUG);
        }

        // A minimum of 0 lets every return to the app count as a new session.
        appsflyer.setMinTimeBetweenSessions(0);
        // IMEI collection is switched on only when the config asks for it; otherwise the SDK
        // setting is left unchanged.
        if(appsFlyerConfig.isCollectImei())
        {
            appsflyer.setCollectIMEI(appsFlyerConfig.isCollectImei());
        }
        // Advertising identifiers are disabled whatever the config says.
        appsflyer.setDisableAdvertisingIdentifiers(true);

        // The listener receives attribution results asynchronously. Only onConversionDataSuccess
        // changes state; the other callbacks just log.
        appsflyer.init(appsFlyerConfig.getAppId(), new AppsFlyerConversionListener() {
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                Log.d(TAG, "onAppOpenAttribution: This is fake call.");
            }
            public void onAttributionFailure(String errorMessage) {
                Log.d(TAG, "error onAttributionFailure : " + errorMessage);
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Log.d(TAG, "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {

                // Logs every attribute, then reads af_status. If that key is missing,
                // Objects.requireNonNull throws NullPointerException, nothing below runs and the
                // map is not stored.
                for (String attrName : conversionData.keySet()) {
                    Log.d(TAG, "Conversion attribute: " + attrName + " = " + conversionData.get(attrName));
                }
                //统计分类：
                String status = Objects.requireNonNull(conversionData.get("af_status")).toString();
                // Hands the status string, for example "Non-organic", to native code under the key
                // "af_status".
                AppActivity.appActivity().SetKeyValue2NativeCode("af_status",status);
                // The first-launch check only logs. For non-organic data, is_first_launch must be
                // present, or requireNonNull throws.
                if (status.equals("Non-organic")) {
                    String isFirstLaunch = Objects.requireNonNull(conversionData.get("is_first_launch")).toString();
                    if(isFirstLaunch.equals("true"))
                    {
                        Log.d(TAG, "Conversion: First Launch");

                    } else {
                        Log.d(TAG, "Conversion: Not First Launch");
                    }
                } else {
                    Log.d(TAG, "Conversion: This is an organic install.");
                }
                // Stored last, so the field only ever holds maps that passed the checks above.
                AppsFlyerTrack.this.conversionData = conversionData;
            }
        }, activity);

        // Runs before start, so the customer user ID is set for the first session when it is
        // already stored; otherwise the retry timer supplies it later.
        setUID();
        appsflyer.start(activity);

        // All three roles share the "appsflyer" key, so the single unRegister in onDestroy removes
        // them together.
        NotificationCenter.getInstance().register("appsflyer", (AdCallbackInterface) this);
        NotificationCenter.getInstance().register("appsflyer", (AppCallbackInterface) this);
        NotificationCenter.getInstance().register("appsflyer", (PaymentCallbackInterface) this);

    }

    @Override
    public void onDestroy(Activity activity)
    {
        super.onDestroy(activity);
        NotificationCenter.getInstance().unRegister("appsflyer");
    }

    @Override
    public void onSplashWasShowed(String pid, HashMap<String, String> adInfo) {
        // Splash and banner views are recorded when the ad is shown, while rewarded and
        // interstitial views are recorded when it is closed.
        trackADView(pid, AppsFlyerAdNetworkEventType.APP_OPEN, adInfo);
        trackAdRevenue(pid, AppsFlyerAdNetworkEventType.APP_OPEN, adInfo);
    }

    @Override
    public void onBannerWasShowed(String placement, HashMap<String, String> adInfo)
    {
        trackADView(placement, AppsFlyerAdNetworkEventType.BANNER, adInfo);
        trackAdRevenue(placement, AppsFlyerAdNetworkEventType.BANNER, adInfo);
    }

    /**
     * Only logs the outcome of events sent with it, which are the purchase events and the
     * failed-purchase event. Ad and login events use the overload without a listener.
     */
    AppsFlyerRequestListener appsFlyerRequestListener = new AppsFlyerRequestListener() {
        @Override
        public void onError(int code, String message) {
            Log.d(TAG, "logEvent onError: " + code + " " + message);
        }

        @Override
        public void onSuccess() {
            Log.d(TAG, "logEvent onSuccess: ");

        }
    };


    @Override
    public void onCompleteTransaction(String orderId, PaymentResult paymentResult) {
        // Nothing is sent for a missing result or a test purchase.
        if(paymentResult == null || paymentResult.isTest){
            return;
        }
        // The standard purchase event carries currency, amount, product ID, product type and order
        // ID, all taken from the payment result.
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_currency", paymentResult.currencyCode);
        eventValue.put("af_revenue", paymentResult.amount);
        eventValue.put("af_content_id", paymentResult.productId);
        eventValue.put("af_content_type", paymentResult.productType);
        eventValue.put("af_order_id", paymentResult.orderId);
        Log.d(TAG, "onCompleteTransaction: "+ new GsonBuilder().setPrettyPrinting().create().toJson(eventValue));
        appsflyer.logEvent(activity, com.appsflyer.AFInAppEventType.PURCHASE, eventValue,appsFlyerRequestListener);

        // A second event is named from the product ID, so productId "gem_pack" gives
        // "purchase_gem_pack" and each product can be counted on its own.
        Map<String, Object> productEventValue = new HashMap<String, Object>();
        productEventValue.put("af_content_id", paymentResult.productId);
        appsflyer.logEvent(activity, "purchase_"+paymentResult.productId, productEventValue,appsFlyerRequestListener);


    }

    @Override
    public void onFailedTransaction(String errorMsg, PaymentResult paymentResult) {
        // Sends "purchase_failed" with an empty value map; the error text and the payment result
        // are not included.
        appsflyer.logEvent(activity, "purchase_failed", new HashMap<String, Object>(),appsFlyerRequestListener);
    }

    /**
     * Nothing is sent here; rewarded views are counted in onRewardedVideoWasClosed.
     */
    @Override
    public void onRewardedVideoWasShowed() {

    }

    @Override
    public void onRewardedVideoWasClicked(String pid, HashMap<String, String> adInfo) {
        trackADClick(pid, AppsFlyerAdNetworkEventType.REWARDED, adInfo);
    }

    @Override
    public void onRewardedVideoWasClosed(String pid, HashMap<String, String> adInfo) {
        trackADView(pid, AppsFlyerAdNetworkEventType.REWARDED, adInfo);
        trackAdRevenue(pid, AppsFlyerAdNetworkEventType.REWARDED, adInfo);
    }

    @Override
    public void onInterstitialWasShowed() {
    }

    @Override
    public void onNativeWasShowed(String placement, HashMap<String, String> adInfo)
    {
    }

    @Override
    public void onInterstitialWasClosed(String placement, HashMap<String, String> adInfo)
    {
        trackADView(placement, AppsFlyerAdNetworkEventType.INTERSTITIAL, adInfo);
        trackAdRevenue(placement, AppsFlyerAdNetworkEventType.INTERSTITIAL, adInfo);
    }

    @Override
    public void onBannerWasClicked(String placement, HashMap<String, String> adInfo){
        trackADClick(placement, AppsFlyerAdNetworkEventType.BANNER, adInfo);
    }


    @Override
    public void onInterstitialWasClicked(String placementName, HashMap<String, String> adInfo)
    {
        trackADClick(placementName,AppsFlyerAdNetworkEventType.INTERSTITIAL,adInfo);
    }

    @Override
    public void onLoginSucceedCallback(String token) {
        // Sends the standard login event with no values; the token is not passed on.
        appsflyer.logEvent(activity,com.appsflyer.AFInAppEventType.LOGIN, null);
    }

    /**
     * Builds an "af_ad_view" event from the mediation SDK name, the ad format and the ad info map,
     * then sends it without a request listener.
     */
    private void trackADView(String sdkName, AppsFlyerAdNetworkEventType adFormat, HashMap<String, String> adInfo) {
        String eventName = "af_ad_view";
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // With a null adInfo the event is still sent, but with an empty value map.
        if (adInfo != null) {
            String mediationNetwork = sdkName;
            // The SDK name is matched case-insensitively by substring. For example, "AppLovinMax"
            // lowercases to "applovinmax", which contains "applovin", so it becomes
            // MediationNetwork.applovinmax.name(). Names that match neither rule keep their
            // original text.
            if(mediationNetwork.toLowerCase().contains("applovin")){
                mediationNetwork = MediationNetwork.applovinmax.name();
            }else if(mediationNetwork.toLowerCase().contains("topon")){
                mediationNetwork = MediationNetwork.Topon.name();
            }
            eventValue.put("af_adrev_ad_type", adFormat);
            eventValue.put("af_content_id", adInfo.get("adunit_id"));
            eventValue.put("af_adrev_mediated_network_name", mediationNetwork);
            eventValue.put("af_adrev_network_name", adInfo.get("network_type"));
            eventValue.put("af_adrev_placement_id", adInfo.get("network_placement_id"));
            eventValue.put("af_currency", adInfo.get("currency"));
            // Currency and revenue are passed through as strings from adInfo, and missing keys
            // become null values.
            eventValue.put("af_revenue", adInfo.get("publisher_revenue"));
        }
        Log.d(TAG, "trackADView: "+ new GsonBuilder().setPrettyPrinting().create().toJson(eventValue));
        appsflyer.logEvent(activity, eventName,eventValue);
    }

    /**
     * Uses the same mapping as trackADView, but sends "af_ad_click" and leaves out currency and
     * revenue.
     */
    private void trackADClick(String sdkName, AppsFlyerAdNetworkEventType adFormat, HashMap<String, String> adInfo) {
        String eventName = "af_ad_click";
        Map<String, Object> eventValue = new HashMap<String, Object>();
        if (adInfo != null) {
            String mediationNetwork = sdkName;
            if(mediationNetwork.toLowerCase().contains("applovin")){
                mediationNetwork = MediationNetwork.applovinmax.name();
            }else if(mediationNetwork.toLowerCase().contains("topon")){
                mediationNetwork = MediationNetwork.Topon.name();
            }
            eventValue.put("af_adrev_ad_type", adFormat);
            eventValue.put("af_content_id", adInfo.get("adunit_id"));
            eventValue.put("af_adrev_mediated_network_name", mediationNetwork);
            eventValue.put("af_adrev_network_name", adInfo.get("network_type"));
            eventValue.put("af_adrev_placement_id", adInfo.get("network_placement_id"));
        }
        Log.d(TAG, "trackADClick: "+ new GsonBuilder().setPrettyPrinting().create().toJson(eventValue));
        appsflyer.logEvent(activity, eventName,eventValue);
    }

    private void trackAdRevenue(String sdkName, AppsFlyerAdNetworkEventType adFormat, HashMap<String, String> adInfo){
    }

}
