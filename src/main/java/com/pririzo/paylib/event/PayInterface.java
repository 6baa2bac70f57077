/*
 * Contract of one pay channel. A channel reports its id, channel id, icon, localized name and
 * product info, builds its row in the channel list, and runs a purchase that reports through
 * YHPayCallback.
 */
package com.pririzo.paylib.event;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.pririzo.paylib.config.PayConfigProductInfo;
import com.pririzo.paylib.config.PayItemInfo;

/**
 * A pay channel module. YHPayment builds each one by reflection through a public (int id)
 * constructor, then calls init with the channel's part of the server pay config.
 */
public interface PayInterface {
    int getId();

    String getChannelId();

    String getIconName();

    /**
     * language is an int code, and its meanings are left to the implementer.
     */
    String getPayName(int language);

    PayConfigProductInfo getProductInfo(String productId);

    PayItemInfo getPayItemInfo(Context context, int language, String fontName);

    boolean init(Context context, JsonElement config, String name, boolean debug);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void pay(Activity activity, String productId, boolean consumable, String extra, String payload, YHPayCallback callback);
}
