// Stand-in for Firebase Crashlytics' FirebaseCrashlytics (com.google.firebase.crashlytics), not
// the real library: there is nothing to report to.
package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Offers only getInstance, unlike the real class, which also has log and recordException.
 */
public final class FirebaseCrashlytics {
    private static final String TAG = "FirebaseStandIn";
    private static FirebaseCrashlytics instance;

    private FirebaseCrashlytics() {
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            Log.i(TAG, "Crashlytics stand-in ready");
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }
}
