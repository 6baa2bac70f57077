/*
 * Static entry points that forward to the YHInstance singleton. init picks the "sandbox" or
 * "production" environment from the debug flag. realNameVerify runs a silent login on the main
 * thread and schedules another try 30 seconds after each failure. trackEvent copies the top-level
 * pairs of a JSON object string into a YHEvent's callback parameters before tracking it.
 */
package com.pririzo.tracklib.unity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pririzo.loginlib.callback.YHLoginCallback;
import com.pririzo.loginlib.response.YHLoginResponse;
import com.pririzo.tracklib.YHConfig;
import com.pririzo.tracklib.YHEvent;
import com.pririzo.tracklib.YHInstance;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class YHUnity
{
    static String TAG = "YH-Unity";
    public static String getChannel(Context context) {
        return YHInstance.getInstance().getChannel(context);
    }

    public static void init(Context context, String appId, String appKey, boolean debug) {
        YHInstance.getInstance().onCreate(new YHConfig(context, appId, appKey, debug?"sandbox":"production"));
    }

    /**
     * 实名认证
     * @param activity
     */
    public static void realNameVerify(final Activity activity) {
        // Posted to the main looper so the login always starts on the UI thread, whichever thread
        // calls this.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                YHInstance.getInstance().silentLogin(activity, new YHLoginCallback() {
                    @Override
                    public void onError(Exception e) {
                        Log.d(TAG, "实名认证调用失败");
                        e.printStackTrace();
                        // Each failure schedules exactly one new attempt after 30000 ms, with no
                        // retry limit, so attempts go on until one succeeds.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, "重新拉起实名认证");
                                realNameVerify(activity);
                            }
                        }, 30000);
                    }

                    @Override
                    public void onSuccess(YHLoginResponse yhLoginData) {
                        Log.d(TAG, "实名认证调用成功");
                    }
                });
            }
        });
    }

    public static void trackEvent(String eventName, String data) {
        YHEvent event = new YHEvent(eventName);
        // A null data string tracks the event with no parameters.
        if (data != null) {
            //接收 json 格式数据
            JSONObject json;
            // Text that is not a JSON object only prints the exception, and the event is still
            // tracked without parameters. Values keep their org.json types, such as Integer or a
            // nested JSONObject.
            try {
                json = new JSONObject(data);
                Iterator<String> keys = json.keys();
                while(keys.hasNext()) {
                    String key = keys.next();
                    event.addCallbackParameter(key, json.get(key));
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        YHInstance.getInstance().trackEvent(event);
    }
}
