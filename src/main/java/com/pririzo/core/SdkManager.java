/*
 * Calls must come in a set order. onAttachBaseContext builds the managers, from the assets file
 * unless initWithConfig ran earlier, and then records the Application. onApplicationCreate marks
 * the app as created and forwards the call. initWithConfig may run later and replays attach and
 * create on the new managers. Until a config is built, the four getters return null.
 */
package com.pririzo.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pririzo.config.ServiceConfig;
import com.pririzo.interfaces.LifeCycleInterface;
import com.pririzo.notify.NotificationCenter;
import com.pririzo.notify.UnityAdCallback;
import com.pririzo.notify.UnityAppCallback;
import com.pririzo.notify.UnityPayCallback;
import com.pririzo.util.GsonLoader;
import com.pririzo.util.RUtil;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the Application and the four managers built from the service config
 * (assets/sdk_config.json unless another config is handed to initWithConfig). As a manager of
 * managers, every lifecycle call it gets reaches the app, payment, ad and track services.
 */
public class SdkManager extends BaseManager {
    private static final String TAG = "HG-SdkManager";
    private static final String CONFIG_FILE = "sdk_config.json";
    /**
     * Created lazily on the first getInstance call and kept for the process.
     */
    private static SdkManager instance;

    private Application application;
    /**
     * Remembers that onApplicationCreate already happened, so a later initWithConfig can replay it
     * on fresh managers.
     */
    private boolean applicationCreated;
    /**
     * LinkedHashMap keeps the JSON key order, which getSDKConfig's search follows.
     */
    private Map<String, List<ServiceConfig>> serviceConfigs = new LinkedHashMap<>();
    private AppManager appManager;
    private PaymentManager paymentManager;
    private AdManager adManager;
    private TrackManager trackManager;

    public static SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    public Application getApplication() {
        return application;
    }

    public AppManager getAppManager() {
        return appManager;
    }

    public PaymentManager getPaymentManager() {
        return paymentManager;
    }

    public AdManager getAdManager() {
        return adManager;
    }

    public TrackManager getTrackManager() {
        return trackManager;
    }

    /**
     * Builds the managers from a config {"app":[…],"payment":[…],"track":[…],"ad":[…]} and feeds
     * each its services in order. When the Application is already there, the new managers get
     * its attach and create calls at once.
     */
    public void initWithConfig(String json) {
        // Each call replaces the map and builds fresh managers, dropping the earlier ones and
        // their services.
        serviceConfigs = new Gson().fromJson(json,
                new TypeToken<LinkedHashMap<String, List<ServiceConfig>>>() {}.getType());
        appManager = new AppManager();
        paymentManager = new PaymentManager();
        adManager = new AdManager();
        trackManager = new TrackManager();
        // Services are fed app, payment, track, ad; lifecycle calls through commonInterfaces reach
        // app, payment, ad, track.
        feed(appManager, "app");
        feed(paymentManager, "payment");
        feed(trackManager, "track");
        feed(adManager, "ad");
        // All three callbacks register under the same "unity" key; every call of initWithConfig
        // registers them again.
        NotificationCenter.getInstance().register("unity", new UnityAppCallback());
        NotificationCenter.getInstance().register("unity", new UnityAdCallback());
        NotificationCenter.getInstance().register("unity", new UnityPayCallback());
        if (application != null) {
            // Calls the base method directly rather than this class's override, so the replay
            // cannot re-enter config loading.
            super.onAttachBaseContext(application, application.getBaseContext());
            // Create is replayed only if the Application already got it; otherwise the normal
            // onApplicationCreate will reach the new managers later.
            if (applicationCreated) {
                onApplicationCreate(application);
            }
        }
    }

    private void feed(BaseManager manager, String kind) {
        List<ServiceConfig> configs = serviceConfigs.get(kind);
        // A kind missing from the config leaves that manager with no services.
        if (configs == null) {
            return;
        }
        for (ServiceConfig config : configs) {
            Log.d(TAG, kind + " service: " + config.getClassName());
            manager.initServiceConfig(config);
        }
    }

    /**
     * Parses the config of the first service entry of that type, or gives null when no entry has
     * it.
     */
    public <T> T getSDKConfig(String type, Class<T> cls) {
        // All kinds are searched in map order. With "app" listed before "track" and both holding a
        // "yh" entry, the app entry's config is parsed.
        for (List<ServiceConfig> configs : serviceConfigs.values()) {
            for (ServiceConfig config : configs) {
                if (type.equals(config.getType())) {
                    return GsonLoader.getInstance().fromJson(config.getConfig(), cls);
                }
            }
        }
        return null;
    }

    /**
     * Entries are fed to the four managers by initWithConfig; SdkManager runs no service itself.
     */
    @Override
    public void initServiceConfig(ServiceConfig config) {
    }

    @Override
    protected List<LifeCycleInterface> commonInterfaces() {
        // Fixed order; the list holds nulls until a config is built, which onAttachBaseContext
        // ensures happens first on the normal path.
        return Arrays.asList(appManager, paymentManager, adManager, trackManager);
    }

    @Override
    public void onAttachBaseContext(Application application, Context base) {
        // A null appManager means no config yet; one already given to initWithConfig takes
        // precedence over the asset file.
        if (appManager == null) {
            initWithConfig(RUtil.getFromAssets(base, CONFIG_FILE));
        }
        // Stored only after initWithConfig, so that call skips its replay block here and the super
        // call below does the single attach.
        this.application = application;
        super.onAttachBaseContext(application, base);
    }

    @Override
    public void onApplicationCreate(Application application) {
        // The flag is set before forwarding, so a later initWithConfig replays create.
        applicationCreated = true;
        for (LifeCycleInterface manager : commonInterfaces()) {
            manager.onApplicationCreate(application);
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        for (LifeCycleInterface manager : commonInterfaces()) {
            manager.onCreate(activity, savedInstanceState);
        }
    }
}
