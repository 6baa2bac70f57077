/*
 * Holds one Gson in a lazily created shared instance and offers fromJson overloads for Gson trees,
 * JSON text and org.json objects. The org.json overload writes the object out as text and parses
 * that text with Gson.
 */
package com.pririzo.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONObject;

public class GsonLoader
{
    private Gson gson;
    private static GsonLoader gsonLoader;

    public GsonLoader () {
        gson = new Gson();
    }

    public static GsonLoader getInstance() {
        if(gsonLoader == null) {
            gsonLoader = new GsonLoader();
        }
        return gsonLoader;
    }

    public <T> T fromJson(JsonElement json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public <T> T fromJson(JsonObject json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public <T> T fromJson(JSONObject json, Class<T> classOfT) {
        return fromJson(json.toString(), classOfT);
    }
}
