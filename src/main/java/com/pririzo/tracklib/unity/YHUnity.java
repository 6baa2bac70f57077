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

/**
 * Static bridge methods that take plain strings and booleans and forward to the YHInstance
 * singleton.
 */
public class YHUnity
{
    static String TAG = "YH-Unity";
    public static String getChannel(Context context) {
        return YHInstance.getInstance().getChannel(context);
    }

    public static void init(Context context, String apiKey, String key, boolean debug) {
        // debug selects the "sandbox" environment; otherwise "production" is used.
        final YHConfig config = new YHConfig(context, apiKey, key, debug?"sandbox":"production");
        YHInstance.getInstance().onCreate(config);
    }

    /**
     * 实名认证
     * @param activity
     */
    public static void realNameVerify(final Activity activity) {
        // silentLogin is always started on the main looper, so this may be called from any thread.
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable runable = new Runnable() {
            @Override
            public void run() {
                YHInstance.getInstance().silentLogin(activity, new YHLoginCallback() {
                    @Override
                    public void onError(Exception e) {
                        Log.d(TAG, "实名认证调用失败");
                        e.printStackTrace();
                        // Each failure schedules another attempt 30 seconds (30000 ms) later on
                        // the main looper. There is no retry limit, so this repeats until a call
                        // succeeds.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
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
        };
        handler.post(runable);
    }

    public static void trackEvent(String event, String data) {
        YHEvent e = new YHEvent(event);
        if (data != null) {
            //接收 json 格式数据
            JSONObject jo;
            try {
                jo = new JSONObject(data);
                Iterator<String> it = jo.keys();
                while(it.hasNext()) {
                    String key = it.next();
                    // Each top-level key becomes one callback parameter, and nested objects or
                    // arrays are passed as they are. If data is not valid JSON the error is only
                    // logged, and the event is still tracked with no parameters.
                    e.addCallbackParameter(key, jo.get(key));
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        YHInstance.getInstance().trackEvent(e);
    }
}
