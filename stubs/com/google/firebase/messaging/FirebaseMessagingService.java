// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (com.google.firebase.messaging),
// not the real library: a plain Service; the runner (or a test) hands it a token via onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Has no onMessageReceived, unlike the real service, so no message is ever delivered to it.
 */
public class FirebaseMessagingService extends Service {
    private static final String TAG = "FirebaseStandIn";

    public void onNewToken(String token) {
        Log.i(TAG, "onNewToken: " + token);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
