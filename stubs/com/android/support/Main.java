// Stand-in for com.android.support.Main, an unknown outside class called by GamePrivacyActivity:
// it only logs.
package com.android.support;

import android.content.Context;
import android.util.Log;

public final class Main {
    private static final String TAG = "SupportMainStandIn";

    private Main() {
    }

    public static void Start(Context context) {
        Log.i(TAG, "Start: " + context);
    }
}
