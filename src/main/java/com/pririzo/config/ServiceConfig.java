/*
 * type is the key getSDKConfig matches on; className is what a manager loads as the service. Gson
 * fills the fields, so a missing key leaves it null.
 */
package com.pririzo.config;

import com.google.gson.JsonObject;

/**
 * One entry of the service config: {"type":"yh","className":"com.pririzo.yhtracklib.YHApp","config":{…}}.
 */
public class ServiceConfig {
    private String type;
    private String className;
    private JsonObject config;

    public String getType() {
        return type;
    }

    public String getClassName() {
        return className;
    }

    /**
     * The service's own settings; an entry without "config" gives an empty object.
     */
    public JsonObject getConfig() {
        // An absent config gives a fresh empty object on every call, so changes made to it are not
        // kept.
        return config == null ? new JsonObject() : config;
    }
}
