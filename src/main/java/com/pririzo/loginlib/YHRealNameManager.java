/*
 * Runs a repeating age and real-name check for the logged-in user. onLoginResponse or onResume
 * calls loadConfig, which posts a config request and passes the result to onConfig; on error it
 * uses the locally stored config instead. onConfig stores the config, sets the heartbeat timer
 * from its interval, and for a minor either shows the verification dialog the first time or shows
 * the exit dialog when force mode or the play schedule forbids play. The loading flag blocks
 * overlapping requests, and showing blocks them while the dialog is open until onRealOver clears
 * both.
 */
package com.pririzo.loginlib;

import android.app.Activity;
import android.util.Log;

import com.pririzo.loginlib.callback.YHRealNameCallBack;
import com.pririzo.loginlib.response.YHLoginResponse;
import com.pririzo.loginlib.response.YHRealConfigResponse;
import com.pririzo.loginlib.view.RealNameDialog;
import com.pririzo.loginlib.view.YHRealNameExitDialog;

import java.util.Timer;
import java.util.TimerTask;

/** @unobfuscable
 * 实名认证管理器
 */
public class YHRealNameManager {

    /**
     * Lazily creates the one shared manager; synchronized so concurrent first calls get the same
     * instance.
     */
    public static synchronized YHRealNameManager getInstance() {
        if (instance == null)
            instance = new YHRealNameManager();

        return instance;
    }

    /**
     * Interval in seconds of the running timer; createTimer compares against it to decide whether
     * to keep the timer.
     */
    private int heart;
    private static String TAG = "YH-RealNameManager";
    private static YHRealNameManager instance;

    protected Activity activity;
    private Timer heartTimer;
    protected boolean loading = false;
    /**
     * Set once the verification dialog has been shown, so later checks go to the schedule branch
     * instead; setShow can reset it.
     */
    protected boolean alertShown = false;
    /**
     * True while the verification dialog is open; only onRealOver clears it.
     */
    protected boolean showing = false;

    public boolean isShow() {
        return alertShown;
    }

    public void onStop() {

    }

    public void onResume() {
        loadConfig();
    }

    /**
     * Keeps the running timer if the interval is unchanged, otherwise replaces it; the new timer
     * calls loadConfig at once and then every heart seconds, e.g. heart 60 gives a 60000 ms
     * period.
     */
    protected void createTimer(int heart)
    {
        if(heartTimer != null && heart == this.heart)
            return;

        if(heartTimer != null && heart != this.heart)
            heartTimer.cancel();

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                loadConfig();
            }
        };

        this.heartTimer = new Timer();
        this.heartTimer.schedule(task, 0, heart * 1000);
        this.heart = heart;
    }

    protected synchronized void loadConfig()
    {
        // A timer tick is dropped while a request is in flight or the dialog is open. The timer
        // thread and the UI thread both come here, so the check and the set run under one lock.
        if(loading || showing)
            return;

        loading = true;

        YHLogin.getInstance().postRealNameConfig(new YHRealNameCallBack() {
            @Override
            public void onError(Exception e) {
                YHRealConfigResponse config = YHRealName.getInstance().getLocalRealConfig(activity);
                onConfig(config);
            }

            @Override
            public void onSuccess(YHRealConfigResponse config) {
                onConfig(config);
            }
        });
    }

    /**
     * Every return path clears loading except the showAlert path, where loading stays true until
     * onRealOver.
     */
    protected void onConfig(YHRealConfigResponse config)
    {
        if(config == null) {
            this.loading = false;
            return;
        }

        YHRealName.getInstance().setLocalRealConfig(activity, config);
        createTimer(config.getHeart());

        if(!config.isOpen()) {
            this.loading = false;
            return;
        }

        YHLoginResponse response = YHLogin.getInstance().getLoginResponse();
        if(response == null) {
            this.loading = false;
            return;
        }

        // 是成年人
        if(response.isAdult()) {
            if(heartTimer != null) {
                heartTimer.cancel();
                heartTimer = null;
            }
            this.loading = false;
            return;
        }

        // 未成年
        if(!response.isVerified() && !alertShown){

            // An unverified minor seeing the dialog for the first time; loading and showing stay
            // set, so timer ticks are skipped meanwhile.
            showAlert();
        } else {
            // Reached when the user is verified, or unverified with the dialog already shown;
            // force mode exits unverified users without checking any schedule.
            if(!response.isVerified() && config.isForce())
            {
                this.loading = false;
                showExit();
                return;
            }

            // Verified minors are checked against the notAdult schedule, unverified ones against
            // notVerified.
            String schedule = response.isVerified() ? config.getNotAdult() : config.getNotVerified();

            if(!YHRealName.getInstance().isAllowPlay(schedule))
                showExit();

            this.loading = false;
        }
    }

    /**
     * Ignored unless the dialog is open; clears both flags and reruns the login flow so the user's
     * new status is checked.
     */
    public void onRealOver(Activity activity)
    {
        if(!this.showing)
            return;

        this.loading = false;
        this.showing = false;
        onLoginResponse(activity);
    }

    public void setShow(boolean show) {
        this.alertShown = show;
    }

    /**
     * Stores the activity that the dialogs and local config use, then starts a check unless one is
     * in flight, nobody is logged in, or the user is an adult.
     */
    public void onLoginResponse(Activity activity)
    {
        Log.d(TAG, "post real name");
        this.activity = activity;

        if(this.loading)
            return;

        YHLoginResponse response = YHLogin.getInstance().getLoginResponse();
        if(response == null)
            return;

        if(response.isAdult())
            return;

        loadConfig();
    }

    protected void showExit()
    {
        YHRealNameExitDialog.exitDialog(activity, false);
    }

    protected void showAlert()
    {
        alertShown = true;
        showing = true;
        RealNameDialog.show(this.activity);
    }
}
