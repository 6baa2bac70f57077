/*
 * Shows a notice as one static instance that either offers real-name verification or only lets the
 * user quit the game. exitDialog stores needReal and msg in static fields before showing, and
 * InitUI reads them to pick the text and buttons, so both are set before the view is built. The go
 * button replaces this notice with RealNameDialog.force, and the exit button ends the process.
 */
package com.pririzo.loginlib.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pririzo.core.YHUtils;
import com.pririzo.tracklib.R;

public class YHRealNameExitDialog extends BaseDialog {

    private static YHRealNameExitDialog realNameExitDialog;

    /**
     * True shows the go button for verification; false leaves exit as the only choice.
     */
    private static boolean needReal;

    /**
     * Custom message text; null, the string "null" or empty falls back to a built-in text.
     */
    private static String msg;

    public YHRealNameExitDialog(Context context) {
        super(context);
    }

    public static void exitDialog(Activity activity, boolean needReal) {
        exitDialog(activity, needReal, null);
    }

    public static void exitDialog(Activity activity, boolean needReal, String msg) {
        YHRealNameExitDialog.needReal = needReal;
        YHRealNameExitDialog.msg = msg;
        showDialog(activity, "");
    }


    private static void showDialog(Activity activity, String param) {
        // Built and shown on the UI thread, since callers may be on an HTTP callback thread.
        activity.runOnUiThread(() -> {
            // An existing instance is reused even if a different activity asks, so it stays tied
            // to the activity it was first built with.
            if (null == realNameExitDialog) {
                realNameExitDialog = new YHRealNameExitDialog(activity);
                realNameExitDialog.activity = activity;

            }
            realNameExitDialog.show();
        });
    }

    public static void closeDialog() {
        if (realNameExitDialog != null) {
            realNameExitDialog.dismiss();
        }
        realNameExitDialog = null;
    }

    @Override
    protected View InitUI() {
        setContentView(R.layout.yh_real_name_tips);
        TextView msgText = findViewById(R.id.yh_real_tip_msg);
        // An absent message, the literal "null" or "" falls back to the verify text when needReal
        // is set, else to the exit text.
        if (msg == null || msg.equals("null") || msg.equals(""))
            if (needReal)
                msgText.setText(R.string.real_name_verify);
            else
                msgText.setText(R.string.real_name_exit);

        else msgText.setText(msg);


        View space = findViewById(R.id.yh_real_tip_space);
        // Without needReal the spacer and the go button are both hidden.
        space.setVisibility(needReal ? View.VISIBLE : View.GONE);

        Button goBtn = findViewById(R.id.yh_real_tip_go);
        goBtn.setVisibility(needReal ? View.VISIBLE : View.GONE);
        if (needReal) {
            // Closes this notice before opening the forced real-name form, so only that form is
            // left showing.
            goBtn.setOnClickListener(v -> activity.runOnUiThread(() -> {
                closeDialog();
                RealNameDialog.force(activity);
            }));
        }
        Button exitBtn = findViewById(R.id.yh_real_tip_exit);
        // Closes the notice, then ends the whole process with System.exit(0).
        exitBtn.setOnClickListener(v -> activity.runOnUiThread(() -> {
            YHUtils.ToastShow(activity, "退出游戏");
            closeDialog();
            System.exit(0);
        }));
        return null;
    }
}
