/*
 * A lazily created, synchronized singleton caches one DeviceInfo for the process. It also exposes
 * two static-style lookups, a server-URL override and a resource flag, that keep no state.
 */
package com.pririzo.core;

import android.content.Context;
import android.os.Build;

import com.pririzo.core.device.DeviceInfo;
import com.pririzo.core.util.Utils;
import com.pririzo.util.RUtil;

/**
 * Process-wide YH state: the device description and the YH server address.
 */
public class YHCore {
    private static YHCore instance;
    private DeviceInfo deviceInfo;

    public static synchronized YHCore getInstance() {
        if (instance == null) {
            instance = new YHCore();
        }
        return instance;
    }

    /**
     * The YH server base URL: the JVM property "yh.server" when it is set and not empty, else
     * defaultUrl. This is the only place that reads that property.
     */
    public static String serverUrl(String defaultUrl) {
        String server = System.getProperty("yh.server");
        // Example: with "yh.server" unset or set to "", the call returns defaultUrl; with any
        // other value, it returns that value verbatim.
        return server == null || server.isEmpty() ? defaultUrl : server;
    }

    /**
     * Built on the first call and kept; later calls return the same object whatever they pass.
     */
    public synchronized DeviceInfo getDeviceInfoObject(Context context, String playAdId) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo();
            deviceInfo.uuid = Utils.getUUID(context);
            deviceInfo.androidId = Utils.getAndroidId(context);
            deviceInfo.brand = Build.BRAND;
            deviceInfo.model = Build.MODEL;
            deviceInfo.osVersion = Build.VERSION.RELEASE;
            // Only the first caller's playAdId is kept. AppActivity's fallback passes "", so if it
            // runs first, later callers with a real id still get "".
            deviceInfo.playAdId = playAdId;
        }
        return deviceInfo;
    }

    /**
     * True when the string resource "random_account" is "on": every login then makes a new account.
     */
    public boolean isRandomAccount() {
        // The match is exact and case-sensitive; a missing resource yields false because equals is
        // called on the literal.
        return "on".equals(RUtil.getString("random_account"));
    }
}
