/*
 * Handles Firebase Cloud Messaging token refreshes and hands each new token to Adjust when the
 * "firebase" SDK config turns on isPushAdjust. The config is fetched from SdkManager on the first
 * onNewToken call, and isLoaded stops later calls from fetching it again.
 */
package com.pririzo.firebase;

import android.util.Log;

import com.adjust.sdk.Adjust;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.pririzo.core.SdkManager;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "HG-FirebaseMessagingService";
    boolean isLoaded = false;
    FirebaseConfig firebaseConfig;

    void loadConfig() {
        if (isLoaded) {
            return;
        }
        isLoaded = true;

        firebaseConfig = SdkManager.getInstance().getSDKConfig("firebase", FirebaseConfig.class);
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);

        loadConfig();
        Log.d(TAG, "onNewToken: " + firebaseConfig.isPushAdjust());
        // When push forwarding is off, the token is only logged.
        if (firebaseConfig.isPushAdjust()) {
            Log.d(TAG, "onNewToken: Adjust PushToken");
            Adjust.setPushToken(token, this);
        } else {
            Log.d(TAG, "onNewToken: not open");
        }
    }
}
