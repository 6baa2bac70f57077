/*
 * Shows a phone-number login or account-binding dialog as one shared static instance and reports
 * the outcome through a static callback. showDialog sets the mode before showing, and InitUI and
 * the click handlers read it to pick texts, colours, buttons and which server call to make.
 * Requesting an SMS code starts a 30-second countdown: a Timer thread posts one message per second
 * to a Handler, which updates the code button on the UI thread and resets it when the count runs
 * out. Login success, binding success, guest login and cancel all go through exit, which stops the
 * timer and drops the shared instance before the callback runs.
 */
package com.pririzo.loginlib.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.pririzo.core.YHUtils;
import com.pririzo.core.util.Utils;
import com.pririzo.loginlib.YHLogin;
import com.pririzo.loginlib.callback.YHCallback;
import com.pririzo.loginlib.callback.YHLoginCallback;
import com.pririzo.loginlib.callback.YHResultCallback;
import com.pririzo.loginlib.response.YHLoginResponse;
import com.pririzo.tracklib.R;

import java.util.Timer;
import java.util.TimerTask;

public class LoginDialog extends BaseDialog {
    private static String TAG = "YH-LoginUI";

    private TextView titleText;
    private Button okButton;
    private Button guestButton;
    private Button codeButton;
    private Button changeBtn;
    private Button closeBtn;
    private EditText phoneText;
    private EditText codeText;
    private CheckBox checkBox;
    private TextView checkText;
    private TextView privacyText;
    /**
     * 0 selects login and any other value selects binding; showDialog sets it before each show
     * call.
     */
    private int showType;

    /**
     * showDialog reuses this instance, and closeDialog clears it so the next showDialog builds a
     * fresh dialog.
     */
    private static LoginDialog loginDialog = null;
    /**
     * Static, so the callback from the latest showDialog call replaces any earlier one and is the
     * one every result path reports to.
     */
    private static YHLoginCallback loginCallback = null;
    /**
     * True from a code request until reSetCodeBtn runs; getCode ignores taps while it is set.
     */
    private boolean isWaitCode = false;

    public LoginDialog(Context context) {
        super(context);
    }

    @Override
    // 初始化UI
    protected View InitUI() {
        setContentView(R.layout.yh_login);
        titleText = findViewById(R.id.yh_login_title);
        privacyText = findViewById(R.id.yh_login_privacybtn);
        okButton = findViewById(R.id.yh_login_ok);
        guestButton = findViewById(R.id.yh_login_guest);
        codeButton = findViewById(R.id.yh_login_codebtn);
        changeBtn = findViewById(R.id.yh_login_change);
        closeBtn = findViewById(R.id.yh_login_close);
        checkBox = findViewById(R.id.yh_login_check);
        checkText = findViewById(R.id.yh_login_checkText);
        phoneText = findViewById(R.id.yh_login_phoneNumber);
        codeText = findViewById(R.id.yh_login_code);

        // Mode 0 shows login texts; any other mode shows binding texts, the tip line and the close
        // button.
        titleText.setText(showType == 0 ? "用户登录" : "账号绑定");
        guestButton.setText(showType == 0 ? "游客登录" : "跳过");
        okButton.setText(showType == 0 ? "手机号登录" : "绑定手机号");
        TextView tipText = findViewById(R.id.yh_login_tips);
        tipText.setText(showType == 0 ? "温馨提示：为了保障您的游戏存档和数据安全，建议使用手机号登录。" : "温馨提示: 您当前为游客状态，请及时绑定账号以保障您的游戏存档和数据安全。");
        tipText.setVisibility(showType == 0 ? View.GONE : View.VISIBLE);
        closeBtn.setVisibility(showType == 0 ? View.GONE : View.VISIBLE);
        changeBtn.setVisibility(View.GONE);
        okButton.setBackgroundResource(showType == 0 ? R.drawable.bg_round2_yellow : R.drawable.bg_round2_blue);
        codeButton.setBackgroundResource(showType == 0 ? R.drawable.bg_round2_yellow : R.drawable.bg_round2_blue);

        codeButton.setOnClickListener(v -> getCode());
        okButton.setOnClickListener(v -> OK());
        guestButton.setOnClickListener(v -> guestLogin());
        privacyText.setOnClickListener(v -> showPrivacy());
        checkText.setOnClickListener(v -> checkBox.setChecked(!checkBox.isChecked()));
        // Closes this dialog, then reopens the shared dialog in login mode with the same static
        // callback; the new instance is built because exit has already cleared loginDialog.
        changeBtn.setOnClickListener(v -> {

            exit();
            LoginDialog.showDialog(activity, "0", loginCallback);
        });
        // Closing counts as cancellation, so the callback gets onError rather than onSuccess.
        closeBtn.setOnClickListener(v -> {
            exit();
            if (loginCallback != null)
                loginCallback.onError(new Exception("用户取消"));

        });


        return findViewById(R.id.yh_login);
    }

    /**
     * Opens the privacy policy page with an ACTION_VIEW intent, so the system picks the app that
     * shows it.
     */
    private void showPrivacy() {
        Uri uri = Uri.parse("https://www.gamestudio.example/cn/PrivacyPolicy.html");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);

    }

    // 获取短信验证码
    private void getCode() {
        if (isWaitCode) {
            Log.d(TAG, "isWaitCode: ");
            return;
        }

        String phone = phoneText.getText().toString();
        // Both checks must pass: at least 11 characters and the YHUtils mobile-number test.
        if (phone.length() < 11 || !YHUtils.isMobilePhoneNumber(phone)) {
            YHUtils.ToastShow(activity, "手机号码有误");
            return;
        }
        YHLogin.getInstance().sendSms(phone, new YHCallback() {
            @Override
            public void onSuccess(String data) {
                YHUtils.ToastShow(activity, "验证码获取成功请注意查收");
            }

            @Override
            public void onError(Exception e) {
                YHUtils.ToastShow(activity, "获取验证码失败 : " + e.getMessage());
            }
        });


        // The countdown starts right after the request is sent, without waiting for its result, so
        // a failed send still locks the button for the full count.
        isWaitCode = true;
        startCountdown();
    }

    /**
     * Seconds left. The handler shows the value and then decrements it, so the button reads 30
     * down to 1, and the reset comes on the 31st tick, about 30 seconds after the first.
     */
    int time = 30;
    TimerTask mTimerTask;
    // Cancelled with its task, so each countdown's thread ends.
    Timer mTimer;
    /**
     * Created while the dialog is built on the UI thread, so the Timer thread's messages are
     * handled there and may touch the button.
     */
    private Handler codeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Runs once the count has reached zero: the timer is stopped and the button is
            // restored.
            if (time <= 0) {
                mTimerTask.cancel();
                mTimer.cancel();
                mTimerTask = null;
                reSetCodeBtn();
            } else {
                codeButton.setEnabled(false);
                codeButton.setText(time + "秒后重发");
            }
            Log.i(TAG, "time: " + time);
            time--;
            return false;
        }
    });

    /**
     * Re-enables the button, restores its text and clears isWaitCode so getCode accepts a new
     * request.
     */
    private void reSetCodeBtn() {
        codeButton.setEnabled(true);
        codeButton.setText("获取验证码");
        isWaitCode = false;
    }

    private void startCountdown() {
        // A live task means a countdown is already running, so a second one is not started.
        if (mTimerTask != null) {
            return;
        }

        // Reset before scheduling. The first run fires at once (delay 0) and then every 1000 ms.
        time = 30;
        Log.d(TAG, "usingTimer: " + activity.getLocalClassName());
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // time goes only into the message code; the handler reads the field itself.
                codeHandler.sendEmptyMessage(time);
            }
        };
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    /**
     * 显示登录框
     *
     * @param activity
     * @param showType 登录类型  "0"-正常登录 其他的-账号绑定
     * @param callback 登录结果回调
     */
    public static void showDialog(Activity activity, String showType, final YHLoginCallback callback) {
        // Runs on the UI thread. A reused instance keeps the activity it was first created with.
        // showType must be an integer string, or parseInt throws NumberFormatException.
        activity.runOnUiThread(() -> {
            if (loginDialog == null) {
                loginDialog = new LoginDialog(activity);
                loginDialog.activity = activity;
            }
            loginDialog.showType = Integer.parseInt(showType);
            loginCallback = callback;
            loginDialog.show();

        });
    }

    public static void closeDialog() {
        // Dismissed on the UI thread, since login results arrive on an HTTP callback thread.
        if (loginDialog != null)
            loginDialog.activity.runOnUiThread(loginDialog::dismiss);
        // Cleared at once even though dismiss runs later on the UI thread, so a showDialog right
        // after builds a new instance.
        loginDialog = null;
    }


    // 点击确定按钮
    private void OK() {
        // Checks run in order: phone, then a code of at least 4 characters, then privacy consent.
        // The first failure shows a toast and stops.
        String phone = phoneText.getText().toString();
        String code = codeText.getText().toString();
        if (phone.length() < 11 || !YHUtils.isMobilePhoneNumber(phone)) {
            YHUtils.ToastShow(activity, "手机号码有误");
            return;
        }

        if (code.length() < 4) {
            Log.d(TAG, "code length : " + code.length());
            YHUtils.ToastShow(activity, "验证码错误");
            return;
        }

        if (!checkBox.isChecked()) {
            Log.d(TAG, "请先同意用户隐私协议");
            YHUtils.ToastShow(activity, "请先同意用户隐私协议");
            return;
        }

        // Mode 0 logs in by SMS; any other mode binds the phone to the current account.
        if (showType == 0) {
            YHLogin.getInstance().smsLogin(activity, phone, code, new YHLoginCallback() {
                @Override
                public void onSuccess(YHLoginResponse response) {
                    // If the server reports the account online under a uuid that differs from this
                    // device's Utils.getUUID, the login stops here: the dialog stays open and the
                    // callback is not called.
                    if (response.getOnlineData() != null && !TextUtils.isEmpty(response.getOnlineData().getUuid()) &&
                            !response.getOnlineData().getUuid().equals(Utils.getUUID(activity))) {
                        // The device label falls back from device name to hardware name to device
                        // type. For example, an empty device name and hardware name "X1" give
                        // "，登录设备：X1", and all empty give "".
                        String device = !TextUtils.isEmpty(response.getOnlineData().getDeviceName()) ? "，登录设备：" + response.getOnlineData().getDeviceName()
                                : !TextUtils.isEmpty(response.getOnlineData().getHardWareName()) ? "，登录设备：" + response.getOnlineData().getHardWareName()
                                : !TextUtils.isEmpty(response.getOnlineData().getDeviceType()) ? "，登录设备：" + response.getOnlineData().getDeviceType() : "";
                        BoxDialog.showDialog(activity, "登录失败", "该账号已经在其他地方登陆" + device, "确定", "退出", new YHResultCallback() {
                            @Override
                            public void onResult(String result) {
                                // Any result other than "yes" ends the process with
                                // System.exit(0). On "yes" nothing more happens here, and the
                                // login dialog stays open.
                                if (!result.equals("yes")) {
                                    System.exit(0);
                                }
                            }
                        });
                        return ;
                    }
                    // exit runs first, so loginDialog is already null when the callback runs, and
                    // a showDialog called from inside the callback builds a new instance.
                    exit();
                    if (loginCallback != null)
                        loginCallback.onSuccess(response);
                    YHUtils.ToastShow(activity, "登录成功 uid:" + response.getUserId());

                }

                @Override
                public void onError(Exception e) {

                    // On failure the dialog stays open, so the user can correct the input and try
                    // again.
                    YHUtils.ToastShow(activity, "登录失败 : " + e.getMessage());
                }

            });

        } else {
            // Binding returns no response object, so the callback gets onSuccess(null), and
            // callers must allow for a null response.
            YHLogin.getInstance().smsBindPhone(phone, code, new YHCallback() {
                @Override
                public void onSuccess(String data) {
                    exit();
                    if (loginCallback != null)
                    {
                        loginCallback.onSuccess(null);
                    }
                }

                @Override
                public void onError(Exception e) {

                    YHUtils.ToastShow(activity, "绑定失败: " + e.getMessage());
                }
            });

        }

    }

    /**
     * Shared ending for the success and cancel paths: stop the countdown, then dismiss and drop
     * the shared instance.
     */
    private void exit() {
        Log.d(TAG, "exit: ");
        cancelTimer();
        closeDialog();
    }

    /**
     * Does nothing when no countdown is running. Only exit calls it, and the instance is dropped
     * right after, so isWaitCode and the button are not reset.
     */
    private void cancelTimer() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimer.cancel();
            mTimerTask = null;
        }
    }

    /**
     * In login mode this button starts a guest login, which still needs consent. In bind mode it
     * is the skip button and works as a cancel.
     */
    private void guestLogin() {
        if (showType == 0) {
            if (!checkBox.isChecked()) {
                Log.d(TAG, "请先同意用户隐私协议");
                YHUtils.ToastShow(activity, "请先同意用户隐私协议");
                return;
            }
            YHLogin.getInstance().silentLogin(activity, new YHLoginCallback() {
                @Override
                public void onSuccess(YHLoginResponse response) {
                    if (response.getOnlineData() != null && !TextUtils.isEmpty(response.getOnlineData().getUuid()) &&
                            !response.getOnlineData().getUuid().equals(Utils.getUUID(activity))) {
                        String device = !TextUtils.isEmpty(response.getOnlineData().getDeviceName()) ? "，登录设备：" + response.getOnlineData().getDeviceName()
                                : !TextUtils.isEmpty(response.getOnlineData().getHardWareName()) ? "，登录设备：" + response.getOnlineData().getHardWareName()
                                : !TextUtils.isEmpty(response.getOnlineData().getDeviceType()) ? "，登录设备：" + response.getOnlineData().getDeviceType() : "";
                        BoxDialog.showDialog(activity, "登录失败", "该账号已经在其他地方登陆" + device, "确定", "退出", new YHResultCallback() {
                            @Override
                            public void onResult(String result) {
                                if (!result.equals("yes")) {
                                    System.exit(0);
                                }
                            }
                        });
                        return ;
                    }
                    exit();
                    if (loginCallback != null)
                        loginCallback.onSuccess(response);
                    // Bound accounts are greeted by phone number, others by user id.
                    String name = response.isBind() ? response.getPhone() : response.getUserId();
                    YHUtils.ToastShow(activity, "\t用户\"" + name + "\"，欢迎您！");

                }

                @Override
                public void onError(Exception e) {
                    // A guest failure offers retry or quit. "yes" does nothing more here and
                    // leaves the dialog open; any other result closes the dialog and passes the
                    // original error to the callback.
                    BoxDialog.showDialog(activity, "登录失败", "游客登录失败 error : " + e.getMessage(), "重试", "退出", new YHResultCallback() {
                        @Override
                        public void onResult(String result) {
                            if (!result.equals("yes")) {
                                exit();
                                if (loginCallback != null)
                                    loginCallback.onError(e);
                            }
                        }
                    });

                }
            });
        } else {
            exit();
            if (loginCallback != null)
                loginCallback.onError(new Exception("用户取消"));

        }


    }

    /**
     * Back is ignored, so the dialog ends only through its buttons.
     */
    @Override
    public void onBackPressed() {

        return;
    }
}
