/*
 * Checks a set of permissions, asks the user for those not yet granted, and reports the outcome to
 * a subclass. The constructor sorts the permissions into granted and denied, then either calls
 * onTrue at once or files itself in the static pending map under a fresh request code before
 * calling requestPermissions. The static hook later removes that entry and calls onResult, which
 * moves newly granted permissions across and picks onTrue or onFalse. The pending map and the code
 * counter are shared by all instances and guarded by the map's lock.
 */
package com.pririzo.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks for permissions as it is constructed. When all are granted, already or by the user,
 * onTrue follows; otherwise onFalse. The activity must hand its onRequestPermissionsResult on to
 * the static {@link #onRequestPermissionsResult}.
 */
public abstract class UsesPermission {
    private static final String TAG = "HG-UsesPermission";
    /** Requests waiting for the user, by request code. */
    private static final Map<Integer, UsesPermission> pending = new HashMap<>();
    /**
     * Grows by one per request under the pending lock, so every waiting request gets its own key.
     */
    private static int nextRequestCode = 0x5000;

    private final Activity activity;
    /**
     * Permissions granted so far; the same list is passed to onTrue and onFalse.
     */
    private final ArrayList<String> granted = new ArrayList<>();
    /** The permissions not granted (yet). */
    private final ArrayList<String> denied = new ArrayList<>();

    public UsesPermission(Activity activity, String... permissions) {
        this.activity = activity;
        for (String permission : permissions) {
            // A permission named twice in the arguments is checked and listed twice.
            boolean isGranted = ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
            (isGranted ? granted : denied).add(permission);
        }
        // When nothing is left to ask, onTrue runs inside this constructor, before the subclass
        // constructor body and its field initializers have run.
        if (denied.isEmpty()) {
            onTrue(granted);
            return;
        }
        int requestCode;
        synchronized (pending) {
            requestCode = nextRequestCode++;
            pending.put(requestCode, this);
        }
        Log.d(TAG, "request " + requestCode + ": " + denied);
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
    }

    /**
     * The activities' hook: hands a permission result to the request that asked for it. Results
     * of other requests are ignored.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        UsesPermission request;
        synchronized (pending) {
            // Removed rather than read, so each request is answered once and a second result with
            // the same code finds nothing.
            request = pending.remove(requestCode);
        }
        if (request != null) {
            request.onResult(permissions, grantResults);
        }
    }

    private void onResult(String[] permissions, int[] grantResults) {
        // Walks both arrays only as far as the shorter one; an empty result grants nothing and
        // leads to onFalse with every permission still denied.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            // Only a permission still in denied moves across, so a duplicate or unrequested name
            // in the result is not added to granted twice.
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED && denied.remove(permissions[i])) {
                granted.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            onTrue(granted);
            return;
        }
        // Denied for good: the system will not show the request again.
        ArrayList<String> deniedForever = new ArrayList<>();
        for (String permission : denied) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                deniedForever.add(permission);
            }
        }
        onFalse(granted, denied, deniedForever);
    }

    /**
     * All permissions are granted.
     */
    protected abstract void onTrue(ArrayList<String> granted);

    /**
     * At least one permission was denied; deniedForever holds those the system will not ask again.
     */
    protected void onFalse(ArrayList<String> granted, ArrayList<String> denied, ArrayList<String> deniedForever) {
        Log.d(TAG, "onFalse: denied " + denied + ", for good " + deniedForever);
    }
}
