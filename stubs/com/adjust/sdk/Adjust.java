// Stand-in for the Adjust SDK's Adjust (com.adjust.sdk), not the real library: logs what it is
// given and sends nothing.
package com.adjust.sdk;

import android.content.Context;
import android.util.Log;

public final class Adjust {
    private static final String TAG = "AdjustStandIn";

    private Adjust() {
    }

    public static void setPushToken(String token, Context context) {
        // Only logs the token, unlike Adjust, which sends it on to its servers.
        Log.i(TAG, "setPushToken: " + token);
    }
}
