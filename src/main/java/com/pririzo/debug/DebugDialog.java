/*
 * Collects build and device details into one text block and shows it in an AlertDialog that has a
 * single OK button. Channel and tag are string values read through RUtil, and package and version
 * come from AppInfoUtils.
 */
package com.pririzo.debug;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.pririzo.BridgeActivity;
import com.pririzo.config.AppInfoUtils;
import com.pririzo.util.RUtil;

/**
 * Debug builds show this dialog with what identifies the build and the device.
 */
public class DebugDialog {

    /**
     * Package, version, channel and tag; for a BridgeActivity also the UDID and the synced SKUs.
     */
    public static void launch(final Activity activity) {
        final StringBuilder info = new StringBuilder()
                .append("package: ").append(AppInfoUtils.getPackageName(activity))
                .append("\nversion: ").append(AppInfoUtils.getVersionName(activity))
                .append("\nchannel: ").append(RUtil.getString("channel"))
                .append("\ntag: ").append(RUtil.getString("tag"));
        // Any other activity gets only the first four lines.
        if (activity instanceof BridgeActivity) {
            BridgeActivity bridge = (BridgeActivity) activity;
            info.append("\nUDID: ").append(bridge.GetUDID())
                    .append("\nSKU: ").append(TextUtils.join(", ", bridge.getIabSkus()));
        }
        // The text is gathered on the calling thread, but the dialog must be built and shown on
        // the UI thread. That is why launch may be called from any thread.
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setTitle("Debug")
                .setMessage(info)
                .setPositiveButton(android.R.string.ok, null)
                .show());
    }
}
