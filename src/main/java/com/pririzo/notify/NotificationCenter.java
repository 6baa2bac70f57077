/*
 * Acts as one hub that implements the app, ad and payment callback interfaces and relays each
 * event to every listener registered for that category. Listeners are stored by name in three
 * separate maps: register adds to one map chosen by the listener's type, and unRegister removes
 * the name from all three. Each callback loops over the matching map and passes its arguments on
 * unchanged, so the hub keeps no event state of its own. The static SendMessageToUnity helper
 * gives the Unity callback classes in this package one route to AppActivity.
 */
package com.pririzo.notify;

import android.util.Log;

import com.pririzo.AppActivity;
import com.pririzo.config.PaymentResult;
import com.pririzo.interfaces.callback.AdCallbackInterface;
import com.pririzo.interfaces.callback.AppCallbackInterface;
import com.pririzo.interfaces.callback.PaymentCallbackInterface;

import java.util.HashMap;
import java.util.Map;

public class NotificationCenter implements AppCallbackInterface, AdCallbackInterface, PaymentCallbackInterface {
    private static final String TAG = "HG-NotificationCenter";

    /**
     * Created on the first getInstance call and reused from then on.
     */
    private static NotificationCenter instance = null;
    /**
     * Keyed by listener name. Putting the same name again in one map replaces the earlier
     * listener, and one name may sit in several maps at once because each category is stored
     * separately.
     */
    protected Map<String, AppCallbackInterface> appInterfaceMap = new HashMap<>();
    protected Map<String, AdCallbackInterface> adInterfaceMap = new HashMap<>();
    protected Map<String, PaymentCallbackInterface> paymentInterfaceMap = new HashMap<>();

    /**
     * Protected and static, so the Unity callback classes in this package can call it without the
     * hub instance; it only hands the function name and value to the activity returned by
     * AppActivity.appActivity().
     */
    protected static void SendMessageToUnity(String func, String value) {
        AppActivity.appActivity().SendMessageToUnity(func,value);
    }

    /**
     * Later calls return the same object, so all registrations land in the same maps.
     */
    public static NotificationCenter getInstance() {
        if (instance == null) {
            instance = new NotificationCenter();
        }
        return instance;
    }

    @Override
    public void onBannerWasClicked(String id, HashMap<String, String> param) {
        // HashMap order is unspecified, so listeners get the event in no guaranteed order. A
        // listener that adds or removes ad listeners during this loop can make the iterator throw
        // ConcurrentModificationException. With no ad listeners the event is dropped.
        for (AdCallbackInterface callback : adInterfaceMap.values()) {
            callback.onBannerWasClicked(id, param);
        }
    }

    @Override
    public void onBannerWasShowed(String id, HashMap<String, String> param) {
        for (AdCallbackInterface callback : adInterfaceMap.values()) {
            callback.onBannerWasShowed(id, param);
        }
    }

    @Override
    public void onCompleteConsumption() {
        for (PaymentCallbackInterface callback : paymentInterfaceMap.values()) {
            callback.onCompleteConsumption();
        }
    }

    @Override
    public void onCompleteTransaction(String orderId, PaymentResult result) {
        // Payment events follow the same pattern over paymentInterfaceMap: orderId and result
        // reach each listener as given, including null.
        for (PaymentCallbackInterface callback : paymentInterfaceMap.values()) {
            callback.onCompleteTransaction(orderId, result);
        }
    }

    @Override
    public void onFailedConsumption(String errorMsg) {
        for (PaymentCallbackInterface callback : paymentInterfaceMap.values()) {
            callback.onFailedConsumption(errorMsg);
        }
    }

    @Override
    public void onFailedTransaction(String errorMsg, PaymentResult result) {
        for (PaymentCallbackInterface callback : paymentInterfaceMap.values()) {
            callback.onFailedTransaction(errorMsg, result);
        }
    }

    @Override
    public void onIapRestoreFailedCallback(String errorContent) {
        for (PaymentCallbackInterface callback : paymentInterfaceMap.values()) {
            callback.onIapRestoreFailedCallback(errorContent);
        }
    }

    @Override
    public void onIapRestoreFinishedCallback() {
        for (PaymentCallbackInterface callback : paymentInterfaceMap.values()) {
            callback.onIapRestoreFinishedCallback();
        }
    }

    @Override
    public void onIapRestoredCallback(String productId, String transactionId, boolean consumable) {
        for (PaymentCallbackInterface callback : paymentInterfaceMap.values()) {
            callback.onIapRestoredCallback(productId, transactionId, consumable);
        }
    }

    @Override
    public void onInterstitialWasClicked(String id, HashMap<String, String> param) {
        for (AdCallbackInterface callback : adInterfaceMap.values()) {
            callback.onInterstitialWasClicked(id, param);
        }
    }

    @Override
    public void onInterstitialWasClosed(String id, HashMap<String, String> param) {
        for (AdCallbackInterface callback : adInterfaceMap.values()) {
            callback.onInterstitialWasClosed(id, param);
        }
    }

    /**
     * Unlike the banner, native and splash events, this and the other parameterless ad events give
     * listeners no id or param to go by.
     */
    @Override
    public void onInterstitialWasShowed() {
        for (AdCallbackInterface callback : adInterfaceMap.values()) {
            callback.onInterstitialWasShowed();
        }
    }

    @Override
    public void onLoginFailedCallback(String errorMsg) {
        for (AppCallbackInterface callback : appInterfaceMap.values()) {
            callback.onLoginFailedCallback(errorMsg);
        }
    }

    @Override
    public void onLoginSucceedCallback(String data) {
        for (AppCallbackInterface callback : appInterfaceMap.values()) {
            callback.onLoginSucceedCallback(data);
        }
    }

    @Override
    public void onNativeWasClicked(String id, HashMap<String, String> param) {
        for (AdCallbackInterface callback : adInterfaceMap.values()) {
            callback.onNativeWasClicked(id, param);
        }
    }

    @Override
    public void onNativeWasShowed(String id, HashMap<String, String> param) {
        for (AdCallbackInterface callback : adInterfaceMap.values()) {
            callback.onNativeWasShowed(id, param);
        }
    }

    @Override
    public void onRewardedVideoWasClicked(String id, HashMap<String, String> param) {
        for (AdCallbackInterface callback : adInterfaceMap.values()) {
            callback.onRewardedVideoWasClicked(id, param);
        }
    }

    @Override
    public void onRewardedVideoWasClosed(String id, HashMap<String, String> param) {
        for (AdCallbackInterface callback : adInterfaceMap.values()) {
            callback.onRewardedVideoWasClosed(id, param);
        }
    }

    @Override
    public void onRewardedVideoWasCompleted() {
        for (AdCallbackInterface callback : adInterfaceMap.values()) {
            callback.onRewardedVideoWasCompleted();
        }
    }

    @Override
    public void onRewardedVideoWasShowed() {
        for (AdCallbackInterface callback : adInterfaceMap.values()) {
            callback.onRewardedVideoWasShowed();
        }
    }

    @Override
    public void onSplashWasClicked(String id, HashMap<String, String> param) {
        for (AdCallbackInterface callback : adInterfaceMap.values()) {
            callback.onSplashWasClicked(id, param);
        }
    }

    @Override
    public void onSplashWasShowed(String id, HashMap<String, String> param) {
        for (AdCallbackInterface callback : adInterfaceMap.values()) {
            callback.onSplashWasShowed(id, param);
        }
    }

    @Override
    public void onUpdateProductIdentifiers(String products) {
        // The products string is passed on unparsed.
        for (PaymentCallbackInterface callback : paymentInterfaceMap.values()) {
            callback.onUpdateProductIdentifiers(products);
        }
    }

    /**
     * The map is chosen by the static type of the second argument. An object implementing more
     * than one callback interface must be cast to pick one, or the call is ambiguous at compile
     * time.
     */
    public void register(String name, AdCallbackInterface adCallback) {
        Log.d(TAG, "register ad: " + name);
        adInterfaceMap.put(name, adCallback);
    }

    public void register(String name, AppCallbackInterface appCallback) {
        Log.d(TAG, "register app: " + name);
        appInterfaceMap.put(name, appCallback);
    }

    public void register(String name, PaymentCallbackInterface payCallback) {
        Log.d(TAG, "register pay: " + name);
        paymentInterfaceMap.put(name, payCallback);
    }

    /**
     * Removes the name from all three maps, so one call undoes that name's registrations in every
     * category. For example, registering "a" as both an ad and a payment listener and then calling
     * unRegister("a") leaves neither. An unknown name only produces the log line.
     */
    public void unRegister(String name) {
        Log.d(TAG, "unRegister: " + name);
        if (appInterfaceMap.containsKey(name)) {
            appInterfaceMap.remove(name);
        }
        if (adInterfaceMap.containsKey(name)) {
            adInterfaceMap.remove(name);
        }
        if (paymentInterfaceMap.containsKey(name)) {
            paymentInterfaceMap.remove(name);
        }
    }

}
