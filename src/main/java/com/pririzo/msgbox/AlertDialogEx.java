/*
 * Builds and shows Android alert dialogs that cannot be cancelled. Each show overload forwards to
 * buildMsg, and the two shorter ones supply fixed default button labels. The optional event is
 * told OK or Cancel after the dialog is dismissed.
 */
package com.pririzo.msgbox;

import android.app.Activity;
import android.app.AlertDialog;

public class AlertDialogEx {

    private static void buildMsg(Activity activity, final String title, final String message, final String okStr, final String cancelStr, final AlertDialogButtonEvent event) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        // Back presses and outside taps do not close the dialog, so it goes away only through one
        // of its buttons.
        builder.setCancelable(false);
        builder.setPositiveButton(okStr, (dialog, which) -> {
            dialog.dismiss();
            if (event != null) {
                event.OK();
            }
        });
        // With a null event only the positive button is added, so cancelStr is ignored and the
        // dialog has a single button.
        if (event != null) {
            builder.setNegativeButton(cancelStr, (dialog, which) -> {
                dialog.dismiss();
                if (event != null) {
                    event.Cancel();
                }
            });
        }
        builder.create().show();
    }

    public static void show(Activity activity, final String title, final String message) {
        buildMsg(activity, title, message, "确定", "取消", null);
    }

    public static void show(Activity activity, final String title, final String message, final AlertDialogButtonEvent event) {
        buildMsg(activity, title, message, "确定", "取消", event);
    }

    public static void show(Activity activity, final String title, final String message, final String okStr, final String cancelStr, final AlertDialogButtonEvent event) {
        buildMsg(activity, title, message, okStr, cancelStr, event);
    }
}
