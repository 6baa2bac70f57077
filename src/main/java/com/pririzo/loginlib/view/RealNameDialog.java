/*
 * Shows a real-name form with name and ID number fields, held as one static instance per activity.
 * show and force set the static operationCode, which picks the tip text when InitUI builds the
 * view; showDialog then tracks an enter event and shows the dialog on the UI thread. Submitting
 * checks the input lengths and sends the pair to YHLogin.realNameVerify, whose result goes to
 * RealNameVerifyCallback. Cancel and Back both end by calling YHRealNameManager.onRealOver.
 */
package com.pririzo.loginlib.view;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pririzo.core.YHUtils;
import com.pririzo.loginlib.YHLogin;
import com.pririzo.loginlib.YHRealNameManager;
import com.pririzo.tracklib.R;
import com.pririzo.tracklib.YHEvent;
import com.pririzo.tracklib.YHInstance;

public class RealNameDialog extends BaseDialog {
    static String TAG = "YH-Login-RealNameDialog";
    private TextView tipText;
    private EditText nameEditText;
    private EditText idEditText;
    private Button okButton;
    private Button cancelButton;
    /**
     * Static, so the latest show or force call decides the tip: 1 uses the verify text, and 0 or
     * any other value uses the plain tip.
     */
    static int operationCode;

    private static RealNameDialog realNameDialog;

    public RealNameDialog(Context context) {
        super(context);
    }

    @Override
    protected View InitUI() {
        setContentView(R.layout.yh_real_name);
        isfinishVerify = false;
        tipText = findViewById(R.id.yh_real_tips);
        okButton = findViewById(R.id.yh_real_ok);
        nameEditText = findViewById(R.id.yh_real_name_text);
        idEditText = findViewById(R.id.yh_real_id);
        cancelButton = findViewById(R.id.yh_real_cancel);
        // A non-null msg replaces the tip chosen by operationCode.
        if (msg == null) {
            switch (operationCode) {
                case 0:
                    tipText.setText(R.string.real_name_tip);
                    break;
                case 1:
                    tipText.setText(R.string.real_name_verify);
                    break;
                default:
                    tipText.setText(R.string.real_name_tip);
            }

        } else {
            tipText.setText(msg);
        }
        // Dismisses first, then reports the flow as over to YHRealNameManager without any verify
        // result.
        cancelButton.setOnClickListener(v ->
        {
            closeDialog();
            YHRealNameManager.getInstance().onRealOver(activity);

        });

        okButton.setOnClickListener(v -> {
            activity.runOnUiThread(() -> {
                // Rejects an ID shorter than 17 characters or a name shorter than 2; for example,
                // a 16-character ID fails before any request is sent.
                if (idEditText.getText().length() < 17 || nameEditText.getText().length() < 2) {
                    YHUtils.ToastShow(activity, "格式错误，请重新填写");
                    return;
                }
                // The lambda's this is the dialog, which the callback keeps so it can reach the
                // dialog's activity.
                YHLogin.getInstance().realNameVerify(nameEditText.getText().toString(), idEditText.getText().toString(), new RealNameVerifyCallback(this));
            });


        });
        return null;
    }

    /**
     * 需要用户实名认证才能继续操作，必须认证
     *
     * @param activity
     */
    public static void force(Activity activity) {
        // 1 selects the must-verify tip text.
        operationCode = 1;
        showDialog(activity, "");
    }

    String msg = null;
    boolean isfinishVerify;

    /**
     * 显示实名认证窗口
     *
     * @param activity
     */
    public static void show(Activity activity) {
        operationCode = 0;
        showDialog(activity, "");
    }


    private static void showDialog(Activity activity, String param) {
        // Tracked on the calling thread, before the dialog is posted to the UI thread.
        YHInstance.getInstance().trackEvent(new YHEvent("enter_realname"));
        // Built and shown on the UI thread, since callers may be on an HTTP callback thread.
        activity.runOnUiThread(() -> {
            // A call from another activity builds a new dialog on that activity's window.
            if (null == realNameDialog || realNameDialog.activity != activity) {
                realNameDialog = new RealNameDialog(activity);
                realNameDialog.activity = activity;

            }
            realNameDialog.show();
        });
    }

    /**
     * Dismisses on the calling thread, so callers that are off the UI thread post this call there,
     * as RealNameVerifyCallback does.
     */
    public static void closeDialog() {
        if (realNameDialog != null) {
            realNameDialog.dismiss();
        }
        realNameDialog = null;
    }

    @Override
    public void onBackPressed() {
        // After the base Back handling, posts onRealOver, ending the flow the same way the cancel
        // button does.
        super.onBackPressed();
        Log.d(TAG, "onBackPressed: ");
        activity.runOnUiThread(() ->
                YHRealNameManager.getInstance().onRealOver(activity));

    }
}
