/*
 * Routes purchase calls to payment services loaded from config and stored one per config type in a
 * HashMap. Buying, consuming, restoring and product sync go only to the first key the map
 * iterates, so with several providers just one handles purchases. The ad debugger and lifecycle
 * events reach all of them. With no provider loaded, each purchase call does nothing.
 */
package com.pririzo.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.pririzo.baseservice.BasePayment;
import com.pririzo.config.ServiceConfig;
import com.pririzo.interfaces.LifeCycleInterface;
import com.pririzo.interfaces.PaymentInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PaymentManager extends BaseManager implements PaymentInterface {

    private final static String TAG = "HG-PaymentManager";
    /**
     * A config with the same type overwrites the map entry, yet the older service stays in
     * lifeCycleInterfaces for BaseManager's forwarding.
     */
    private Map<String, BasePayment> paymentMap = new HashMap<>();
    private List<LifeCycleInterface> lifeCycleInterfaces = new ArrayList<>();

    @Override
    public void Consume(String consumeId) {
        Iterator<String> iterator = paymentMap.keySet().iterator();
        // An empty map leaves the consume request unsent, with no log line.
        if (iterator.hasNext()) {
            String code = iterator.next();
            Log.d(TAG, "Consume: " + code);
            paymentMap.get(code).Consume(consumeId);
        }
    }



    @Override
    public void RequestBuy(Activity activity, String productId, String currencyCode, String price, boolean consumable) {
        Iterator<String> iterator = paymentMap.keySet().iterator();
        // The provider is the HashMap's first key, not the highest-priority one as in AppManager's
        // login.
        if (iterator.hasNext()) {
            String code = iterator.next();
            Log.d(TAG, "*** "+code+" RequestBuy: " + productId+","+currencyCode+","+price+","+consumable);
            paymentMap.get(code).RequestBuy(activity, productId,currencyCode,price,consumable);
        }
    }

    @Override
    public void RestoreBuy() {
        Iterator<String> iterator = paymentMap.keySet().iterator();
        if (iterator.hasNext()) {
            String code = iterator.next();
            Log.d(TAG, "*** RestoreBuy: " + code);
            paymentMap.get(code).RestoreBuy();
        }
    }

    @Override
    public void ShowAdDebugger() {
        // Unlike the purchase calls, this reaches every provider.
        for (BasePayment payment : paymentMap.values()) {
            payment.ShowAdDebugger();
        }
    }

    @Override
    public void SyncNetIapProducts(String skuListString) {
        Iterator<String> iterator = paymentMap.keySet().iterator();
        if (iterator.hasNext()) {
            String code = iterator.next();
            Log.d(TAG, "SyncNetIapProducts: " + code);
            paymentMap.get(code).SyncNetIapProducts(skuListString);
        }
    }

    @Override
    protected List<LifeCycleInterface> commonInterfaces() {
        return lifeCycleInterfaces;
    }

    @Override
    public void initServiceConfig(ServiceConfig config) {
        // A null from loadService drops the config and leaves the map as it was.
        BasePayment payment = loadService(config.getClassName(), BasePayment.class);
        if (payment == null) {
            return;
        }
        paymentMap.put(config.getType(), payment);
        lifeCycleInterfaces.add(payment);
        payment.initServiceConfig(config);
    }


    @Override
    public void onApplicationCreate(Application application) {
        // onApplicationCreate, onCreate, onSDKInit and onUserAgrees loop over the map's values, so
        // a service displaced by a same-type config misses these but still gets the events
        // BaseManager forwards.
        for (BasePayment payment : paymentMap.values()) {
            payment.onApplicationCreate(application);
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        for (BasePayment payment : paymentMap.values()) {
            payment.onCreate(activity, savedInstanceState);
        }
    }

    @Override
    public void onSDKInit(Activity activity, String extra) {
        for (BasePayment payment : paymentMap.values()) {
            payment.onSDKInit(activity, extra);
        }
    }

    @Override
    public void onUserAgrees(Activity activity) {
        for (BasePayment payment : paymentMap.values()) {
            payment.onUserAgrees(activity);
        }
    }
}
