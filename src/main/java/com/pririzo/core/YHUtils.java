/*
 * Stateless static helpers with no shared state between them.
 */
package com.pririzo.core;

import android.app.Activity;
import android.widget.Toast;

/**
 * Small helpers of the YH libraries.
 */
public class YHUtils {

    /**
     * Shows a short toast; callable from any thread.
     */
    public static void ToastShow(final Activity activity, final String msg) {
        // Posts the toast to the UI thread; activity must not be null, or the call throws before
        // posting.
        activity.runOnUiThread(() -> Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show());
    }

    /**
     * A mainland China mobile number: 11 digits, starting with 13 to 19.
     */
    public static boolean isMobilePhoneNumber(String phone) {
        // matches needs the whole string to fit: "13800000000" passes, "+8613800000000" and
        // "12800000000" fail, and null gives false.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * The named class, or null when it is not in the build.
     */
    public static Class<?> loadClass(String className) {
        try {
            // Class.forName also initializes the class when it is found.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
