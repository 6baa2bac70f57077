/*
 * Carries the app id, key, environment and context that YHInstance.onCreate reads to start login,
 * payment and heartbeat.
 */
package com.pririzo.tracklib;

import android.content.Context;

/**
 * Settings of the YH SDK: app id and key, and the environment ("sandbox" or "production").
 */
public class YHConfig {
    public String environment;
    public String appId;
    public String appKey;
    /**
     * The application context, handed to login and payment at start.
     */
    Context context;

    public YHConfig(Context context, String appId, String appKey, String environment) {
        // Prefers the application context, so the config does not keep an activity alive; a
        // context without one is kept as given.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appId = appId;
        this.appKey = appKey;
        this.environment = environment;
    }
}
