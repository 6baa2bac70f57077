/*
 * Singleton the game calls: onCreate stores the config and starts YHLogin, YHPayment and YHHeart
 * from it, and the login, pay and lifecycle methods only forward to those singletons. Ad callbacks
 * become YHEvents named per format, and trackEvent turns any event into a JSON body holding the
 * app id, account, device uuid, channel, optional deep link and a timestamp in seconds, posted
 * under YHHeart's base URL. The stored config and deep link are the shared state; trackEvent needs
 * onCreate to have run, and a deep link set once goes into every later event.
 */
package com.pririzo.tracklib;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pririzo.core.util.Utils;
import com.pririzo.loginlib.YHLogin;
import com.pririzo.loginlib.callback.YHCallback;
import com.pririzo.loginlib.callback.YHLoginCallback;
import com.pririzo.paylib.YHPayment;
import com.pririzo.paylib.event.YHConsumeCallback;
import com.pririzo.paylib.event.YHHttpCallback;
import com.pririzo.paylib.event.YHPayCallback;
import com.pririzo.tracklib.network.HTTPTools;
import com.pririzo.tracklib.network.HttpDataResponse;
import com.pririzo.tracklib.network.Result;
import com.pririzo.util.RUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The YH SDK facade: starts login, payment and heartbeat from one config, forwards login and pay
 * calls, and posts tracking events to the tracking host.
 */
public class YHInstance {
    private static final String TAG = "YH-Instance";
    private static YHInstance instance;

    private final Gson gson = new Gson();
    private YHConfig yhConfig;
    private String deepLink;

    private YHInstance() {
    }

    /**
     * Created on first call; synchronized so two threads calling first still share one instance.
     */
    public static synchronized YHInstance getInstance() {
        if (instance == null) {
            instance = new YHInstance();
        }
        return instance;
    }

    public YHConfig getYhConfig() {
        return yhConfig;
    }

    /**
     * "sandbox" selects the test hosts of login and payment; the heartbeat interval is fetched
     * last, since it reads this config.
     */
    public void onCreate(YHConfig config) {
        this.yhConfig = config;
        // Only the exact string "sandbox" turns debug on; any other value, null included, passes
        // false to login and payment.
        boolean sandbox = "sandbox".equals(config.environment);
        YHLogin.getInstance().setDebug(sandbox);
        YHLogin.getInstance().init(config.appId, config.appKey, config.context);
        YHPayment.getInstance().init(config.appId, config.appKey, config.context, sandbox);
        YHHeart.getInstance().getInterval();
        Log.d(TAG, "onCreate: " + config.appId + " " + config.environment);
    }

    public String getChannel(Context context) {
        return RUtil.getString("channel");
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    // 登录
    public void silentLogin(Activity activity, YHLoginCallback callback) {
        YHLogin.getInstance().silentLogin(activity, callback);
    }

    public void quickLogin(Activity activity, YHLoginCallback callback) {
        YHLogin.getInstance().quickLogin(activity, callback);
    }

    public void bindPhone(Activity activity, YHCallback callback) {
        YHLogin.getInstance().bindPhone(activity, callback);
    }

    public void loginByThird(Activity activity, String thirdPart, String openId, JsonObject extra, YHLoginCallback callback) {
        YHLogin.getInstance().loginByThird(activity, thirdPart, openId, extra, callback);
    }

    // 支付
    public void pay(Activity activity, String productId, boolean consumable, String payload, YHPayCallback callback) {
        // The extra argument is always the empty JSON object "{}"; only the payload comes from the
        // caller.
        YHPayment.getInstance().pay(activity, productId, consumable, "{}", payload, callback);
    }

    public void consume(String orderId, YHConsumeCallback callback) {
        YHPayment.getInstance().consume(orderId, callback);
    }

    public void verifyPayResult(Map<String, Object> params, YHHttpCallback callback) {
        YHPayment.getInstance().verifyPayResult(params, callback);
    }

    // 生命周期
    public void onStart(Activity activity) {
        YHHeart.getInstance().onStart(activity);
    }

    public void onResume(Activity activity) {
        YHHeart.getInstance().onResume(activity);
    }

    public void onStop(Activity activity) {
        YHHeart.getInstance().onStop(activity);
    }

    // 广告
    public void onSplashAd(String ad, HashMap<String, String> map) {
        trackAd("ad_splash", ad, map);
    }

    public void onNativeAd(String ad, HashMap<String, String> map) {
        trackAd("ad_native", ad, map);
    }

    public void onBannerAd(String ad, HashMap<String, String> map) {
        trackAd("ad_banner", ad, map);
    }

    public void onInterAd(String ad, HashMap<String, String> map) {
        trackAd("ad_inter", ad, map);
    }

    public void onRewardAd(String ad, HashMap<String, String> map) {
        trackAd("ad_reward", ad, map);
    }

    /**
     * The map must not be null; its entries are added after "ad", so an "ad" key in it replaces
     * the ad argument in place.
     */
    private void trackAd(String eventName, String ad, Map<String, String> map) {
        YHEvent event = new YHEvent(eventName);
        event.addCallbackParameter("ad", ad);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            event.addCallbackParameter(entry.getKey(), entry.getValue());
        }
        trackEvent(event);
    }

    // 打点
    private String getTrackUrl() {
        // Plain concatenation: a base ending in "/" yields a doubled slash before "api".
        return String.format("%s%s", YHHeart.getInstance().getBaseUrl(), "/api/game/v1/event/track");
    }

    /**
     * Events tracked before onCreate are dropped, since the host and app id come from the config.
     */
    public void trackEvent(YHEvent event) {
        if (yhConfig == null) {
            Log.w(TAG, "trackEvent before onCreate, dropped: " + event.getName());
            return;
        }
        JsonObject params = new JsonObject();
        // Each value goes through toJson, so strings, numbers, maps and org.json values all land
        // under params as JSON.
        for (Map.Entry<String, Object> entry : event.getCallbackParameters().entrySet()) {
            params.add(entry.getKey(), toJson(entry.getValue()));
        }
        JsonObject body = new JsonObject();
        body.addProperty("app", yhConfig.appId);
        body.addProperty("event", event.getName());
        body.add("params", params);
        // Until login knows an account the userId field is left out of the body, not sent as null.
        String userId = YHLogin.getInstance().getAccountId();
        if (userId != null) {
            body.addProperty("userId", userId);
        }
        body.addProperty("uuid", Utils.getUUID(yhConfig.context));
        body.addProperty("channel", getChannel(yhConfig.context));
        if (deepLink != null) {
            body.addProperty("deepLink", deepLink);
        }
        // Whole seconds, e.g. 1700000000123 ms becomes 1700000000.
        body.addProperty("timestamp", System.currentTimeMillis() / 1000);

        // Fire-and-forget: a transport exception or a reply whose isSuccess is false is only
        // logged; nothing is retried or reported to the caller.
        HTTPTools.post(getTrackUrl(), body.toString(), new HttpDataResponse<Result<JsonObject>>() {
            @Override
            public void onError(Exception e) {
                Log.e(TAG, "trackEvent " + event.getName() + " error: " + e.getMessage());
            }

            @Override
            public void onSuccess(Result<JsonObject> data) {
                if (!data.isSuccess()) {
                    Log.e(TAG, "trackEvent " + event.getName() + " failed: " + data.getMsg());
                }
            }
        });
    }

    /**
     * Parameter values from org.json (objects, arrays, NULL) are carried over as JSON, not as Java
     * objects.
     */
    private JsonElement toJson(Object value) {
        // JSONObject.NULL is a sentinel object, not Java null, so it is matched by identity and
        // turned into JSON null.
        if (value == null || value == JSONObject.NULL) {
            return JsonNull.INSTANCE;
        }
        if (value instanceof JSONObject || value instanceof JSONArray) {
            // Re-parsed from its JSON text, so the structure itself is carried over; e.g. a
            // JSONArray printing as [1,2] becomes the array [1,2].
            return JsonParser.parseString(value.toString());
        }
        return gson.toJsonTree(value);
    }
}
