/*
 * Supplies device identifiers: a UUID generated once and persisted through LocalData, the system
 * Android id, and the Wi-Fi MAC address. It also has null-tolerant equals and hash wrappers over
 * java.util.Objects. The request classes in loginlib read the UUID through getUUID when they are
 * built.
 */
package com.pririzo.core.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Objects;
import java.util.UUID;

/**
 * Device identifiers and null-safe object helpers.
 */
public class Utils {
    /**
     * Preferences file that holds the "uuid" key. Changing it gives every device a new UUID on its
     * next call.
     */
    private static final String FILE = "yh_device";

    /**
     * A random UUID made on the first call and kept in the preferences, so it stays the same
     * across starts.
     */
    public static synchronized String getUUID(Context context) {
        String uuid = LocalData.getUserLocalData(context, FILE, "uuid", null);
        // An empty stored value counts as missing, just like null. Because the method is
        // synchronized, two first calls cannot each generate and save a different UUID.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            LocalData.setUserLocalData(context, FILE, "uuid", uuid);
        }
        return uuid;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The Wi-Fi MAC address as the system reports it (since Android 6 "02:00:00:00:00:00"), or ""
     * when it cannot be read.
     */
    public static String getMacAddress(Context context) {
        try {
            // Any runtime failure, such as a null Wi-Fi service or a SecurityException, ends in
            // the catch below and yields "" instead of a crash.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static boolean equalObject(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static int hashObject(Object o) {
        return Objects.hashCode(o);
    }
}
