/*
 * Gson fills both fields; debug stays false and appSecret null when the config omits them.
 */
package com.pririzo.config;

/**
 * Gson model of an app service's config.
 */
public class BaseConfig {
    protected boolean debug;
    protected String appSecret;

    public boolean isDebug() {
        return debug;
    }

    public String getAppSecret() {
        return appSecret;
    }
}
