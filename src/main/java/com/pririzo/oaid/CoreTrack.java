/*
 * register only writes a debug log line, and getOaid always returns "". Callers must therefore
 * accept an empty OAID.
 */
package com.pririzo.oaid;

import android.app.Application;
import android.util.Log;

/**
 * The device's OAID (the advertising id of Chinese Android devices). It comes from the vendor's
 * identifier service, and this build has no client for one, so there is none.
 */
public class CoreTrack {
    private static final String TAG = "HG-CoreTrack";

    public static void register(Application application) {
        Log.d(TAG, "register: no OAID provider in this build");
    }

    /**
     * The OAID, "" when the device gave none.
     */
    public static String getOaid() {
        return "";
    }
}
