/*
 * Enforces real-name and play-time rules after login through a single shared instance.
 * doPostRealVerify fetches the rule config, falling back to the locally saved copy or built-in
 * defaults. runRealNameOperation then decides from the cached login whether to stop, show the
 * real-name dialog, show the exit dialog, or schedule another check with verifyHeartEvent. That
 * timer calls doPostRealVerify again, so checks repeat until a branch cancels it. At most one
 * timer exists at a time, because each new schedule cancels the previous one.
 */
package com.pririzo.loginlib;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.pririzo.core.util.LocalData;
import com.pririzo.loginlib.callback.YHRealNameCallBack;
import com.pririzo.loginlib.response.YHLoginResponse;
import com.pririzo.loginlib.response.YHRealConfigResponse;
import com.pririzo.loginlib.view.RealNameDialog;
import com.pririzo.loginlib.view.YHRealNameExitDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class YHRealName {
    private static YHRealName yhRealName;
    private static String TAG = "YHLogin-RealName";
    private Timer heartTimer;
    /**
     * True until the real-name dialog has been shown once for this instance; after that, an
     * unverified user falls through to the force and time-window rules.
     */
    private boolean isShowRealUI = true;

    private YHRealName() {
    }

    public static synchronized YHRealName getInstance() {
        if (yhRealName == null) {
            yhRealName = new YHRealName();
        }
        return yhRealName;
    }

    /**
     * Runs a full check immediately, replacing any pending timer.
     */
    public void onResume(Activity activity) {
        Log.d(TAG, "onResume: ");
        doPostRealVerify(activity);
    }

    /**
     * Seconds to wait before rechecking when checks are switched off; reset to 60 each time the
     * config is fetched.
     */
    int heartRetime = 60;


    void heartCancel() {
        if (this.heartTimer != null) {
            this.heartTimer.cancel();
            this.heartTimer.purge();
            this.heartTimer = null;
        }
    }

    /**
     * One-shot timer: for example, 30 gives a 30,000 ms delay, after which the check re-runs on
     * the UI thread and schedules the next one if needed.
     */
    void verifyHeartEvent(Activity activity, int second) {
        Log.d(TAG, "verifyHeartEvent: " + second);
        heartCancel();
        this.heartTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(() -> doPostRealVerify(activity));

            }
        };
        long delay = second * 1000; //延时，单位为毫秒
        this.heartTimer.schedule(timerTask, delay);

    }

 /**
  * Default schedule used when no config is stored, in the layout isAllowPlay reads: consecutive
  * rows of 48 half-hour characters, one row per weekday.
  */
 String defTimeString = "000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000011000000000000000000000000000000000000000000000011000000000000000000000000000000000000000000000011000000";

    /**
     * Returns the config saved by setLocalRealConfig. When none is stored, it returns defaults
     * that keep checks on, do not force, recheck every 30 seconds and use defTimeString for both
     * schedules.
     */
    public YHRealConfigResponse getLocalRealConfig(Activity activity) {
        String json = LocalData.getUserLocalData(activity, "userInfo", "realNameResponse", null);
        if (json == null) {
            YHRealConfigResponse defaults = new YHRealConfigResponse();
            defaults.setOpen(true);
            defaults.setForce(false);
            defaults.setHeart(30);
            defaults.setNotAdult(defTimeString);
            defaults.setNotVerified(defTimeString);

            return defaults;
        }
        return new Gson().fromJson(json, YHRealConfigResponse.class);
    }

    public void setLocalRealConfig(Activity activity, YHRealConfigResponse response) {
        LocalData.setUserLocalData(activity, "userInfo", "realNameResponse", new Gson().toJson(response));
    }

    /**
     * Cancels any pending timer first, then does nothing if nobody is logged in. A successful
     * fetch is saved and used, while a failure falls back to getLocalRealConfig.
     */
    public void doPostRealVerify(Activity activity) {
        Log.d(TAG, "doRealVerify: ");
        activity.runOnUiThread(() -> {
            heartCancel();
            if (YHLogin.getInstance().getLoginResponse() == null) {
                Log.d(TAG, "doRealVerify: 登录信息为 null");
                return;
            }
            YHLogin.getInstance().postRealNameConfig(new YHRealNameCallBack() {
                @Override
                public void onError(Exception e) {
                    runRealNameOperation(activity, YHLogin.getInstance().getLoginResponse(), getLocalRealConfig(activity));
                }

                @Override
                public void onSuccess(YHRealConfigResponse response) {
                    setLocalRealConfig(activity, response);
                    heartRetime = 60;
                    runRealNameOperation(activity, YHLogin.getInstance().getLoginResponse(), response);
                }
            });
        });
    }

    protected void runRealNameOperation(Activity activity, YHLoginResponse loginResponse, YHRealConfigResponse realConfigResponse) {
        // A null session cancels the timer, which ends the check loop.
        if (loginResponse == null) {
            Log.d(TAG, "runRealOperation: 登录信息为 null");
            heartCancel();
            return;
        }
        if (!realConfigResponse.isOpen()) {
            //监听
            Log.d(TAG, "realConfig.isOpen :" + realConfigResponse.isOpen());

            // Checks are off, so nothing is enforced, but polling continues every heartRetime
            // seconds so a later config change is picked up.
            verifyHeartEvent(activity, heartRetime);
            return;
        }

        Log.d(TAG, "runReal: isVerified " + loginResponse.isVerified() + ", isAdult " + loginResponse.isAdult());
        if (loginResponse.isVerified()) {

            //已经实名
            if (loginResponse.isAdult()) {
                //已经实名 是成人
                Log.d(TAG, "runReal: adult");
                heartCancel();
                return;

            } else {
                //已经实名 未成年
                if (isAllowPlay(realConfigResponse.getNotAdult())) {
                    Log.d(TAG, "runReal: notAdult allow");
                    verifyHeartEvent(activity, realConfigResponse.getHeart());
                    return;
                } else {
                    heartCancel();
                    YHRealNameExitDialog.exitDialog(activity, false);
                    return;
                }
            }
        } else {
            // The first unverified check shows the dialog and stops the timer instead of applying
            // the time window.
            if (isShowRealUI) {
                heartCancel();
                isShowRealUI = false;

                //没实名
                RealNameDialog.show(activity);
            } else {
                //没实名
                if (realConfigResponse.isForce()) {
                    YHRealNameExitDialog.exitDialog(activity, false);

                } else {
                    if (isAllowPlay(realConfigResponse.getNotVerified())) {
                        Log.d(TAG, "runReal: notAdult allow");
                        verifyHeartEvent(activity, realConfigResponse.getHeart());
                        return;
                    } else {
                        heartCancel();
                        YHRealNameExitDialog.exitDialog(activity, false);
                        return;
                    }
                }

            }
        }


    }


    /**
     * Looks up the current half-hour slot in the schedule, refusing strings shorter than 335
     * characters. The row is Calendar.DAY_OF_WEEK minus one, so Sunday is row 0 and Saturday is
     * row 6, and a "1" in the slot allows play.
     */
    public boolean isAllowPlay(String timeString){
        if(timeString.length()<335){
            Log.d(TAG, "isAllowPlay: 长度不足");
            return false;
        }else{
            Long nowDate = System.currentTimeMillis();
            Date d = new Date(nowDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);
            int dayRow = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            if (dayRow < 0) {
                dayRow = 0;
            }
            Long bJTime = 8 * 60 * 60 * 1000l;//北京时间的时区偏移（8小时）
            Long fTime = 24 * 60 * 60 * 1000l;

            // Milliseconds since midnight at UTC+8. Adding the offset before the modulo moves the
            // day boundary, so bLing is that midnight and ls equals bLingCha.
            Long bLingCha = (bJTime+nowDate) % fTime;
            Long bLing = nowDate - bLingCha;//当前0点时间戳
            Long ls = (nowDate - bLing);//现在距离零点的时间差
            // Integer division by 1,800,000 ms: 10:45 at UTC+8 gives ls = 38,700,000 and slot 21,
            // and a whole day maps to slots 0 through 47.
            int slot = (int)Math.floor(ls / (1000 * 60 *30));//时间转的段数  (一段半个小时)

            // Row start is dayRow*48. For example, Tuesday (dayRow=2), slot 21 reads character 117.
            if(timeString.substring(dayRow*48, (dayRow+1)*48).substring(slot, slot+1).equals("1")){
                return true;
            }else{
                return false;
            }

        }
    }

}
