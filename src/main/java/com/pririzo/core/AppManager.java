/*
 * Routes app-level calls such as login, quit and key handling to services loaded from config,
 * stored one per config type in a HashMap. Login and quit pick the service with the highest
 * Priority, and on a tie they keep the first one iterated because the comparison is strict.
 * Lifecycle events go to every registered service through the shared list that BaseManager walks.
 */
package com.pririzo.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.pririzo.AppActivity;
import com.pririzo.baseservice.BaseAppService;
import com.pririzo.config.ServiceConfig;
import com.pririzo.interfaces.AppInterface;
import com.pririzo.interfaces.LifeCycleInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App services are keyed by config type. Login and QuitApp go to the single service with the
 * highest Priority. With none, Login returns false.
 */
public class AppManager extends BaseManager implements AppInterface {

    private final static String TAG = "HG-AppManager";
    /**
     * A second config with the same type replaces the map entry, but the earlier service stays in
     * lifeCycleInterfaces and still gets the events BaseManager forwards.
     */
    private Map<String, BaseAppService> appServiceMap = new HashMap<>();
    private List<LifeCycleInterface> lifeCycleInterfaces = new ArrayList<>();
    public AppManager() {
        super();
    }


    @Override
    public boolean Login(Activity activity) {
        BaseAppService service = null;
        String key = "";
        for (String code : appServiceMap.keySet()) {
            if (service == null) {
                service = appServiceMap.get(code);
                key = code;
            } else if (appServiceMap.get(code).Priority() > service.Priority()) {
                service = appServiceMap.get(code);
                key = code;
            }
        }
        Log.d(TAG, "*** Login: " + key);
        // The && short-circuits, so Login is never called when the map is empty; the logged key is
        // then empty too.
        return service != null && service.Login(activity);
    }

    @Override
    public int Priority() {
        return 0;
    }

    @Override
    public void QuitApp(Activity activity) {
        if (appServiceMap.isEmpty()) {
            // With no services the app quits through AppActivity; the return keeps the code below
            // from calling QuitApp on a null service.
            AppActivity.appActivity().QuitAppByDebug(activity);
            return;
        }
        BaseAppService service = null;
        String key = "";
        for (String code : appServiceMap.keySet()) {
            if (service == null) {
                service = appServiceMap.get(code);
                key = code;
            } else if (appServiceMap.get(code).Priority() > service.Priority()) {
                service = appServiceMap.get(code);
                key = code;
            }
        }
        Log.d(TAG, "*** QuitApp: " + key);
        // The map is not empty here, so the loop has always set service.
        service.QuitApp(activity);
    }

    @Override
    protected List<LifeCycleInterface> commonInterfaces() {
        return lifeCycleInterfaces;
    }

    @Override
    public void initServiceConfig(ServiceConfig config) {
        BaseAppService service = loadService(config.getClassName(), BaseAppService.class);
        if (service == null) {
            return;
        }
        appServiceMap.put(config.getType(), service);
        lifeCycleInterfaces.add(service);
        service.initServiceConfig(config);
    }


    @Override
    public void onApplicationCreate(Application application) {
        for (BaseAppService service : appServiceMap.values()) {
            service.onApplicationCreate(application);
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        for (BaseAppService service : appServiceMap.values()) {
            service.onCreate(activity, savedInstanceState);
        }
    }

    @Override
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        // only the first registered service handles the key
        for (String code : appServiceMap.keySet()) {
            Log.d(TAG, "*** onKeyDown: " + code);
            return appServiceMap.get(code).onKeyDown(activity, keyCode, event);
        }
        // Reached only when the map is empty, reporting the key as not handled.
        return false;
    }
}
