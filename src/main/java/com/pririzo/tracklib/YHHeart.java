/*
 * Sends a "heartbeat" event through YHInstance on a repeating Timer that starts on onStart and
 * stops on onStop. getInterval posts the app id to the server; on success it stores the returned
 * period in seconds and, if a timer is running, restarts it with that period. One shared instance
 * owns the timer, and createHeartEventTimer and heartCancel are synchronized on it. The server
 * base URL depends on whether the configured environment is "sandbox".
 */
package com.pririzo.tracklib;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pririzo.core.YHCore;
import com.pririzo.core.util.YHFactory;
import com.pririzo.tracklib.network.HTTPTools;
import com.pririzo.tracklib.network.HttpDataResponse;
import com.pririzo.tracklib.network.Result;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 心跳包处理
 */
public class YHHeart {
    private static YHHeart instance;

    private Timer heartTimer;

    /**
     * Period used until getInterval succeeds: 20 gives one heartbeat every 20,000 ms.
     */
    private int intervalSeconds = 20;

    /**
     * The lock stops two threads from each creating an instance on first use.
     */
    public static synchronized YHHeart getInstance() {
        if (instance == null) {
            instance = new YHHeart();
        }
        return instance;
    }


    /**
     * 获取拉取延迟和间隔Url
     */
    private String getIntervalUrl() {
        return String.format("%s%s", getBaseUrl(), "/api/game/v1/heartbeat/getinterval");
    }


    synchronized void createHeartEventTimer(int intervalSeconds) {
        YHFactory.getLogger().debug("createHeartEventTimer");
        // Cancelling first keeps a single timer; otherwise a second call would leave the earlier
        // timer still sending heartbeats. onStart (main thread) and the getInterval reply (OkHttp's
        // thread) both come here, so cancel and create run under one lock.
        heartCancel();
        heartTimer = new Timer();
        TimerTask heartTimerTask = new TimerTask() {
            public void run() {
                YHInstance.getInstance().trackEvent(new YHEvent("heartbeat"));
            }
        };

        // The first heartbeat fires at once, then every intervalSeconds*1000 ms; Timer.schedule
        // throws IllegalArgumentException when that period is zero or negative.
        heartTimer.schedule(heartTimerTask,0 ,intervalSeconds*1000);
    }



    protected String getBaseUrl() {
        // Calling equals on the literal means a null environment selects the production URL.
        if ("sandbox".equals(YHInstance.getInstance().getYhConfig().environment)) {
            return YHCore.serverUrl("https://pub-test.tracking.example");
        } else {
            return YHCore.serverUrl("https://app.tracking.example");
        }
    }

    public void getInterval() {
        Map<String, String> params = new HashMap<String,String>();
        // The request body is a JSON object whose only key is "app".
        params.put("app",YHInstance.getInstance().getYhConfig().appId);

        HTTPTools.post(getIntervalUrl(), new Gson().toJson(params), new HttpDataResponse<Result<JsonObject>>() {
            @Override
            public void onError(Exception e) {
                // On failure the stored interval and any running timer stay as they were.
                e.printStackTrace();
            }

            @Override
            public void onSuccess(Result<JsonObject> data) {
                if (data.isSuccess()) {
                    // The element's toString must be plain digits, for example 30 gives a
                    // 30-second period; anything else makes parseInt throw.
                    intervalSeconds = Integer.parseInt(data.getData().get("interval").toString());
                    YHFactory.getLogger().info(":::"+intervalSeconds);

                    // Only a running timer is replaced, so a reply after onStop starts none; the next
                    // onStart uses the new interval.
                    synchronized (YHHeart.this) {
                        if (heartTimer != null) {
                            heartCancel();
                            //创建一个新的定时事件
                            createHeartEventTimer(intervalSeconds);
                        }
                    }
                } else {
                    YHFactory.getLogger().error("getInterval : " + data.getMsg());
                }
            }



        });
    }


    /**
     * Nulling the field marks that no timer is running, which the getInterval reply checks before
     * restarting one.
     */
    synchronized void heartCancel(){
        if (heartTimer != null) {
            heartTimer.cancel();
            heartTimer.purge();
            heartTimer = null;
        }
    }

    /**
     * Restarts with the most recently stored interval, so a period fetched while stopped takes
     * effect here.
     */
    public void onStart(Activity activity) {
        heartCancel();
        //创建一个新的定时事件
        createHeartEventTimer(intervalSeconds);

    }

    /**
     * Resuming neither starts nor stops the timer.
     */
    public void onResume(Activity activity) {
        return;
    }

    /**
     * Heartbeats stop until the next onStart.
     */
    public void onStop(Activity activity) {
        heartCancel();
    }
}
