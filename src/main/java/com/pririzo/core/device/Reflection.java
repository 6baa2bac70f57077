/*
 * Stateless static readers that turn optional device and login data into values, returning null or
 * "" instead of throwing. The token lookup uses reflection, so the login library does not need to
 * be present. The IMEI reader checks the permission first. The OAID reader takes its value from
 * CoreTrack.
 */
package com.pririzo.core.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.pririzo.core.logger.ILogger;
import com.pririzo.oaid.CoreTrack;
import com.pririzo.permission.Permission;

import java.util.HashMap;
import java.util.Map;

/**
 * Device identifiers and the login token, read where present.
 */
public class Reflection {

    /**
     * The logged-in user's token from YHLogin, looked up by reflection so that payment works
     * without the login library; null when there is none.
     */
    public static String getToken() {
        try {
            // Calls a static no-argument method, hence the null receiver. A missing class or
            // method, or an exception inside it (wrapped as InvocationTargetException), all give
            // null.
            return (String) Class.forName("com.pririzo.loginlib.YHLogin").getMethod("token").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /**
     * {"imei": …} ("" when the device does not tell it), or null without READ_PHONE_STATE.
     */
    public static Map<String, String> getImeiParameters(Context context, ILogger logger) {
        // Checked first so the common no-permission case returns null without touching
        // TelephonyManager.
        if (ContextCompat.checkSelfPermission(context, Permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            logger.debug("imei: READ_PHONE_STATE not granted");
            return null;
        }
        String imei = null;
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getImei exists from API 26; older devices use getDeviceId.
            imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? telephony.getImei() : telephony.getDeviceId();
        } catch (RuntimeException e) {
            // Since Android 10 only privileged apps may read the IMEI.
            logger.error("imei: %s", e.getMessage());
        }
        Map<String, String> map = new HashMap<>();
        // A null or failed read becomes "", so the map always has the key once permission is
        // granted.
        map.put("imei", imei == null ? "" : imei);
        return map;
    }

    /**
     * {"oaid": …}, "" when the device gave none.
     */
    public static Map<String, String> getOaidParameters(Context context, ILogger logger) {
        Map<String, String> map = new HashMap<>();
        // Stores whatever CoreTrack.getOaid returns, unchanged.
        map.put("oaid", CoreTrack.getOaid());
        logger.debug("oaid: %s", map.get("oaid"));
        return map;
    }
}
