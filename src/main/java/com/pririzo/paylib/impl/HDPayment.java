/*
 * Base for channels configured by an HDPaymentConfig, whose extra JSON carries flag "APP".
 */
package com.pririzo.paylib.impl;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.pririzo.paylib.config.HDPaymentConfig;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HDPayment extends AbstractPayment {
    protected HDPaymentConfig paymentConfig;
    public HDPayment(int id) {
        super(id);
    }

    @Override
    protected String getExtra() {
        // If building the JSON throws, the base default "{}" is returned instead.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("flag","APP");
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "{}";
    }

    @Override
    public boolean init(Context ctx, JsonElement config, String name, boolean debug) {
        // Unlike the base init, this sets neither channelName nor products, so getProductInfo
        // returns null for these channels.
        paymentConfig = new Gson().fromJson(config, HDPaymentConfig.class);
        this.debug = debug;
        return false;
    }
}
