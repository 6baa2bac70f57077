/*
 * Passes string reads and writes straight to UserData with the same file, key and value.
 * Utils.getUUID keeps the device UUID through these two calls.
 */
package com.pririzo.core.util;

import android.content.Context;

import com.pririzo.util.UserData;

/**
 * String values kept in the app's preferences file named file; the same store as UserData.
 */
public class LocalData {

    public static String getUserLocalData(Context context, String file, String key, String defaultValue) {
        return UserData.getLocalData(file, key, defaultValue);
    }

    public static void setUserLocalData(Context context, String file, String key, String value) {
        UserData.setLocalData(file, key, value);
    }
}
