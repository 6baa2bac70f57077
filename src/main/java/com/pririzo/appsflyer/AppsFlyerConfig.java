/*
 * Adds an app id and an IMEI-collection flag to the shared track config. Gson leaves them null and
 * false when the keys are missing.
 */
package com.pririzo.appsflyer;

import com.pririzo.config.BaseTrackConfig;

/**
 * Gson model of the AppsFlyer track service's config.
 */
public class AppsFlyerConfig extends BaseTrackConfig {
    private String appId;
    private boolean collectImei;

    public String getAppId() {
        return appId;
    }

    public boolean isCollectImei() {
        return collectImei;
    }
}
