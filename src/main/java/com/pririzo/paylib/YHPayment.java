/*
 * Keeps one shared instance that fetches the app's payment-channel setup from the server, builds
 * one payment module per known channel by reflection, and sends purchases to those modules. init
 * stores the credentials and starts the config request, which retries with growing delays until it
 * succeeds. On success, loadConfig rebuilds the module list on the main looper. A purchase goes
 * through pay or doPay to payQuery. payQuery first asks the server for a paid, unconsumed order of
 * the same product so it can be recovered, and otherwise calls the module's pay. The module
 * reports back through PollingPayCallback, which may poll order queries every 300 ms until the
 * order shows up. init must run, and its config response must arrive, before any purchase can find
 * a module.
 */
package com.pririzo.paylib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pririzo.core.YHCore;
import com.pririzo.core.YHUtils;
import com.pririzo.core.device.Reflection;
import com.pririzo.core.logger.ILogger;
import com.pririzo.core.tools.HTTPTools;
import com.pririzo.core.tools.response.HttpDataResponse;
import com.pririzo.core.tools.response.Result;
import com.pririzo.core.util.YHFactory;
import com.pririzo.paylib.config.PayConfigProductInfo;
import com.pririzo.paylib.config.PayConfigRequest;
import com.pririzo.paylib.config.PayConfigResponse;
import com.pririzo.paylib.config.PayItemInfo;
import com.pririzo.paylib.config.YHConsumeRequest;
import com.pririzo.paylib.config.YHConsumeResponse;
import com.pririzo.paylib.config.YHOrderQueryData;
import com.pririzo.paylib.config.YHOrderQueryRequest;
import com.pririzo.paylib.config.YHPayResponse;
import com.pririzo.paylib.event.PayInterface;
import com.pririzo.paylib.event.YHConsumeCallback;
import com.pririzo.paylib.event.YHHttpCallback;
import com.pririzo.paylib.event.YHOrderQueryCallback;
import com.pririzo.paylib.event.YHPayCallback;
import com.pririzo.paylib.view.PayDialog;
import com.pririzo.paylib.view.PayDialogConfig;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class YHPayment {
    static String TAG = "YH-YHPayment";

    public String getAppId() {
        return appId;
    }

    /**
     * Set by init and put into the body of the consume, config and order-query requests, and of
     * verify requests that leave app_id out.
     */
    protected String appId;

    public String getAppKey() {
        return appKey;
    }

    protected String appKey;

    /**
     * Selects the test or production base URL and is handed to each module's init.
     */
    protected boolean debug;

    public boolean isDebug() {
        return debug;
    }

    /**
     * Context given to every module when loadConfig builds it.
     */
    protected Context context;
    /**
     * Last successful config response; it is replaced on the main looper just before loadConfig
     * reads it.
     */
    protected PayConfigResponse paymentConfig;

    private static final YHPayment ourInstance = new YHPayment();

    /**
     * Delay in milliseconds before the next config retry; reloadConfig doubles it each time it
     * schedules one.
     */
    private int retryPayConfigTime = 1000;

    public static YHPayment getInstance() {
        return ourInstance;
    }

    /**
     * 支付模块
     */
    private List<PayInterface> pays = new ArrayList<>();

    private YHPayment() {

        // Maps each channel key from the server config to a module class name; config channels
        // that have no entry here are skipped by loadConfig.
        classMap = new HashMap<String, String>();
        classMap.put("ChannelIdGooglePlay", "com.pririzo.paylib.impl.GooglePayment");
        classMap.put("alipay", "com.pririzo.paynow.impl.AlipayPayment");
        classMap.put("ChannelIdWechat", "com.pririzo.paylib.impl.WebChatPayment");
        classMap.put("xd_alipay", "com.pririzo.paynow.impl.HDAlipayPayment");
        classMap.put("xd_wechat", "com.pririzo.paylib.impl.HDWebChatPayment");

        classMap.put("wechat", "com.pririzo.paynow.impl.WeChatPayment");

        classMap.put("paynow_alipay", "com.pririzo.paynow.now.PayNowAlipayPayment");
        classMap.put("paynow_wechat", "com.pririzo.paynow.now.PayWeChatPayment");

    }


    protected Map<String, String> classMap;

    /**
     * 初始化
     */
    public void init(String appId, String appKey, Context context, boolean debug) {
        // The config request is asynchronous, so pays stays empty until the server answers, and
        // pay calls made before then report "not found payments".
        this.appId = appId;
        this.appKey = appKey;
        this.debug = debug;
        this.context = context;
        Log.d(TAG, "init: ");

        requestPaymentConfig();
        // Only probes whether the payment plugin class is on the classpath; if it is missing, the
        // error is logged and init carries on.
        try {
            Class.forName("com.ipaynow.plugin.api.IpaynowPlugin");
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "现在付ex: " + e.getMessage());
        }
    }




    /**
     * 第三方支付渠道接入
     *
     * @param thirdChannel 渠道
     */
    public void addPayment(String thirdChannel) {
        Log.d(TAG, "add payment: " + thirdChannel);
        // Every third-party channel maps to the same ExternalPayment class. The entry is read only
        // when loadConfig runs, so it must be added before the config response arrives.
        classMap.put(thirdChannel, "com.pririzo.paylib.impl.ExternalPayment");
    }


    /**
     * 消耗订单
     */
    public void consume(String orderId, YHConsumeCallback callback) {
        // The transport failure is reported as -9993; a server-side failure passes on the server's
        // own code and message.
        YHConsumeRequest request = new YHConsumeRequest(appId, orderId);
        HTTPTools.post(getConsumeOrderUrl(), new Gson().toJson(request), getHeader(), new HttpDataResponse<Result<YHConsumeResponse>>() {
            @Override
            public void onError(Exception e) {
                callback.onError(-9993, e.getMessage());
            }

            @Override
            public void onSuccess(Result<YHConsumeResponse> data) {
                if (data.isSuccess()) {
                    callback.onSuccess();
                } else {
                    callback.onError(data.getCode(), data.getMsg());
                }
            }
        });
    }


    /**
     * 进行支付
     */
    public void doPay(int payId, Activity activity, String productId, boolean consumable, String extra, String payload, YHPayCallback callback) {
        // payId is matched against the 1-based index given to each module in loadConfig.
        for (PayInterface pi : pays) {
            if (pi.getId() == payId) {
                payQuery(pi, activity, productId, consumable, extra, payload, callback);
                return;
            }
        }
        // 10110 is the code this class uses for every failed lookup of a module, product or
        // channel.
        callback.onError(10110, "not found payment", productId, payload, null, null);
        logger.error("not found payment + %d", payId);
    }

    /**
     * 充值
     */
    public void pay(Activity activity, String productId, boolean consumable, String extra, String payload, YHPayCallback callback) {
        if (pays == null || pays.size() == 0) {
            Log.e(TAG, "pay error not found payments");

            if (callback != null) {
                callback.onError(10110, "not found payments", productId, payload, null, null);
            }

            return;
        }

        // The product is looked up only in the first loaded module; its price and name are what
        // the chooser dialog shows.
        PayConfigProductInfo productInfo = pays.get(0).getProductInfo(productId);
        if (productInfo == null) {
            Log.e(TAG, "pay error not found product " + productId);

            if (callback != null) {
                callback.onError(10110, "not found productInfo", productId, payload, null, null);
            }

            return;
        }

        // With exactly one module there is nothing to choose, so the dialog is skipped and that
        // module is charged directly.
        if (pays.size() == 1) {
            payQuery(pays.get(0), activity, productId, consumable, extra, payload, callback);
            return;
        }

        // With several modules, the dialog lets the user pick one; the language id is fixed at 1
        // here.
        PayDialogConfig config = new PayDialogConfig();
        config.setProductId(productId);
        config.setPrice(productInfo.getPrice());
        config.setConsumable(consumable);
        config.setExtra(extra);
        config.setPayload(payload);
        config.setName(productInfo.getName());
        config.setLanguageId(1);
        config.setCallback(callback);

        // 显示对话框
        PayDialog.showSinglePayDialog(activity, config);

    }

    /**
     * Channel-specific variant: it picks the module whose channel id equals channelId, and it
     * includes the channel in every error it reports.
     */
    public void pay(Activity activity, String channelId, String productId, boolean consumable, String extra, String payload, YHPayCallback callback) {
        if (pays == null || pays.size() == 0) {
            Log.e(TAG, "pay error not found payments");

            if (callback != null) {
                callback.onError(10110, "not found payments", productId, payload, channelId, null);
            }
            return;
        }

        PayConfigProductInfo productInfo = pays.get(0).getProductInfo(productId);
        if (productInfo == null) {
            Log.e(TAG, "pay error not found product " + productId);

            if (callback != null) {
                callback.onError(10110, "not found productInfo", productId, payload, channelId, null);
            }
            return;
        }

        // The first matching module wins; a module with a null channel id can never match.
        for (PayInterface pi : pays) {
            if (pi.getChannelId() != null && pi.getChannelId().equals(channelId)) {
                payQuery(pi, activity, productId, consumable, extra, payload, callback);
                return;
            }
        }
        if (callback != null) {
            Log.e(TAG, "pay error not found channel " + channelId);
            callback.onError(10110, "not found channel", productId, payload, channelId, null);
        }

    }

    /**
     * Before charging, this checks for an earlier purchase of the same product that was paid but
     * never consumed. Such an order is handed back as a success instead of charging the user
     * again.
     */
    public void payQuery(PayInterface payInterface, Activity activity, String productId, boolean consumable, String extra, String payload, YHPayCallback callback) {
        Log.d(TAG, "payQuery: query");
        // An empty order id with state "1" and consumed "0" asks for the account's orders in that
        // state rather than a single order.
        query("", "1", "0", new YHOrderQueryCallback() {
            @Override
            public void onSuccess(List<YHOrderQueryData> data) {
                for (YHOrderQueryData order : data) {
                    if (order.getProduct().getProductId().equals(productId) && !order.isConsumed()) {
                        Log.d(TAG, "pay recover onSuccess: " + order.toString());

                        // The channel name gets a "_recover" suffix, so callers can tell a
                        // recovered order from a fresh payment.
                        YHPayResponse response = new YHPayResponse(order.getOrderId(), order.getChannel() + "_recover"
                                , order.getProduct().getProductId(), order.getProduct().getName(), order.getProduct().getPrice(),
                                payload, order.getConsumeType().equals("CONSUMABLE"), false, false, null);
                        // With no callback there is no one to report the recovered order to, and
                        // no new payment is started either.
                        if (callback == null) {
                            return;
                        }
                        if (response.isConsumable()) {
                            callback.onSuccess(response);
                        } else {
                            // A non-consumable recovered order is reported with its order id
                            // cleared.
                            response.setOrderId(null);
                            callback.onSuccess(response);
                        }
                        return;
                    }
                }
                Log.d(TAG, "payQuery: pay");
                // No pending order matched, so the real payment starts on the chosen module with
                // the polling wrapper as its callback.
                payInterface.pay(activity, productId, consumable, extra, payload, getPayQueryCallback(activity, callback));
            }

            @Override
            public void onError(int code, String msg) {
                // A failed recovery query ends the purchase; the module's pay is not called.
                if (callback != null) {
                    callback.onError(code, msg, productId, payload, null, null);
                }
            }
        });
    }

    /**
     * Count of poll runs. It is reset each time polling starts, shared by all polls, and read only
     * in log messages.
     */
    int payTaskCount = 0;

    //支付回调需要轮询时，先查询订单状态再回调
    // Without a callback there is nothing to report, so the module gets none, as pay allows.
    private YHPayCallback getPayQueryCallback(Activity activity, YHPayCallback callback) {
        return callback == null ? null : new PollingPayCallback(this, activity, callback);
    }


    /**
     * Returns one display item per loaded module, in load order, which is also the order of their
     * ids.
     */
    public List<PayItemInfo> getPayItemInfoList(Context context, int language, String fontName) {
        List<PayItemInfo> list = new ArrayList<>();
        for (PayInterface pi : pays) {
            list.add(pi.getPayItemInfo(context, language, fontName));
        }
        return list;
    }

    protected String getBaseUrl() {
        // The chosen default URL is passed to YHCore.serverUrl, which produces the final base URL.
        return YHCore.serverUrl(debug ? "https://pub-test.payserver.example" : "https://app.payserver.example");
    }

    private String getPaymentConfigUrl() {
        return String.format("%s%s", getBaseUrl(), "/api/game/v1/payment/payConfig");
    }

    private String getQueryOrderUrl() {
        return String.format("%s%s", getBaseUrl(), "/api/game/v1/payment/order/acc_query");
    }

    private String getVerifySignUrl() {
        return String.format("%s%s", getBaseUrl(), "/api/game/v1/payment/verify/client_verify");
    }

    private String getConsumeOrderUrl() {
        return String.format("%s%s", getBaseUrl(), "/api/game/v1/payment/order/acc_consume");
    }

    private Map<String, String> getHeader() {
        Map<String, String> header = new HashMap<>();
        // The token is added only when one is available, so requests can go out without a token
        // header.
        String token = Reflection.getToken();
        if (token != null) {
            header.put("token", token);
        }
        return header;
    }

    /**
     * 加载支付模块
     */
    private boolean loadConfig() {
        // Clearing first means each successful config load replaces the module set instead of
        // adding to it.
        pays.clear();
        logger.debug(" pay load config " + paymentConfig.toString());
        // With no payments object, pays is left empty and every purchase will report "not found
        // payments".
        if (paymentConfig.getPayments() == null) {
            logger.error("pay load error : config is error");
            return false;
        }

        JsonObject payments = paymentConfig.getPayments();
        // Ids are 1-based and advance only after a module is built. For example, with config
        // channels X (unknown), alipay and wechat, alipay gets id 1 and wechat gets id 2.
        int index = 1;
        for (String channel : payments.keySet()) {
            logger.debug("load payment  %s", channel);
            String className = classMap.get(channel);
            if (className == null) {
                logger.error("not found class %s", channel);
                continue;
            }
            // A class name that cannot be loaded is skipped, so that channel is simply not
            // offered.
            Class clazz = YHUtils.loadClass(className);
            if (clazz == null) {
                logger.error("not found class {0}", className);
                continue;
            }
            try {
                // Each module class needs a constructor that takes its int id. The module is added
                // to pays before its init runs with its own slice of the config.
                PayInterface pi = (PayInterface) clazz.getConstructor(int.class).newInstance(index);
                pays.add(pi);
                pi.init(context, payments.get(channel), channel, debug);
                ++index;
            } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * 获取支付信息
     */
    private void requestPaymentConfig() {
        PayConfigRequest request = new PayConfigRequest(appId, appKey);
        // The config request is the only one sent without a header map.
        HTTPTools.post(getPaymentConfigUrl(), new Gson().toJson(request), null, new HttpDataResponse<Result<PayConfigResponse>>() {
            @Override
            public void onError(Exception e) {
                Log.e(TAG, "Load Payment Error: " + e.getMessage());

                //延迟重新加载
                reloadConfig();
            }

            @Override
            public void onSuccess(Result<PayConfigResponse> data) {
                if (!data.isSuccess()) {
                    Log.e(TAG, "Load Payment Error " + data.getMsg());

                    //延迟重新加载
                    reloadConfig();
                    return;
                }

                // paymentConfig and pays are replaced on the main looper, the same thread that
                // runs the delayed retries.
                new Handler(Looper.getMainLooper()).post(() -> {
                    paymentConfig = data.getData();
                    loadConfig();
                });
            }
        });
    }

    private void reloadConfig() {
        // With the initial value 1000, retries wait 2, 4, 8, 16, 32 and then 64 s. After that the
        // value is reset to 60000 and doubled, so every later retry waits 120 s.
        if (retryPayConfigTime > 60 * 1000) {
            retryPayConfigTime = 60 * 1000;
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            Log.d(TAG, "reloadConfig " + retryPayConfigTime / 1000);
            requestPaymentConfig();
        }, retryPayConfigTime *= 2);
    }

    private ILogger logger = YHFactory.getLogger();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each module sees every activity result; an exception from one module is printed and does
        // not stop the rest.
        for (PayInterface pi : pays) {
            try {
                pi.onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void query(String orderId, String state, String consumed, YHOrderQueryCallback callback) {
        // Wraps a single order id in a list; payQuery and the poll task pass an empty string here.
        List<String> ids = new ArrayList<>();
        ids.add(orderId);
        query(ids, state, consumed, callback);
    }

    /**
     * 查询订单
     */
    public void query(List<String> orders, String state, String consumed, YHOrderQueryCallback callback) {

        YHOrderQueryRequest request = new YHOrderQueryRequest(appId, null, state, consumed, orders);
        HTTPTools.post(getQueryOrderUrl(), new Gson().toJson(request), getHeader(), new HttpDataResponse<Result<List<YHOrderQueryData>>>() {
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                // A transport failure is reported as -9992.
                callback.onError(-9992, e.getMessage());
            }

            @Override
            public void onSuccess(Result<List<YHOrderQueryData>> data) {
                if (data.isSuccess()) {
                    callback.onSuccess(data.getData());
                } else {
                    callback.onError(data.getCode(), data.getMsg());
                }
            }
        });
    }

    /**
     * 验证支付结果
     */
    public void verifyPayResult(Map<String, Object> paramsMap, YHHttpCallback callback) {
        // A missing app_id is filled in on the caller's own map before it is serialised.
        if (!paramsMap.containsKey("app_id")) {
            paramsMap.put("app_id", appId);
        }
        String json = new Gson().toJson(paramsMap);
        Log.d(TAG, "verify: " + json);
        HTTPTools.post(getVerifySignUrl(), json, getHeader(), new HttpDataResponse<Result<JsonObject>>() {
            @Override
            public void onError(Exception e) {
                // A transport failure is reported as -1.
                callback.onError(-1, e.getMessage());
            }

            @Override
            public void onSuccess(Result<JsonObject> data) {
                if (data.isSuccess()) {
                    callback.onSuccess(data.getData());
                } else {
                    callback.onError(data.getCode(), data.getMsg());
                }
            }
        });
    }

    /**
     * Wraps the caller's callback. Errors pass straight through, while a success that asks for
     * polling is held back until the server lists the order.
     */
    static class PollingPayCallback implements YHPayCallback {
        final YHPayment payment;
        final Activity activity;
        final YHPayCallback callback;

        PollingPayCallback(final YHPayment payment, final Activity activity, final YHPayCallback callback) {
            this.payment = payment;
            this.activity = activity;
            this.callback = callback;
        }

        @Override
        public void onError(int code, String msg, String productId, String payload, String channel, String orderId) {
            callback.onError(code, msg, productId, payload, channel, orderId);
        }

        @Override
        public void onSuccess(YHPayResponse response) {
            // A new timer runs the poll task at once and then every 300 ms. Each payment gets its
            // own flag, so only the first matching query result reports success.
            if (response.isPoll()) {
                Log.d(YHPayment.TAG, "doPayQueryTask: create");
                payment.payTaskCount = 0;
                AtomicBoolean isCanCallback = new AtomicBoolean(true);
                Timer timer = new Timer();
                timer.schedule(new PayPollTask(this, timer, isCanCallback, response), 0L, 300L);
            } else {
                // The module did not ask for polling, so its success is forwarded unchanged.
                Log.d(YHPayment.TAG, "doPayQueryTask: skip");
                callback.onSuccess(response);
            }
        }
    }

    /**
     * One poll of a payment that asked for polling: counts the run and queries the account's paid,
     * unconsumed orders. The query callback stops the timer once this payment's order shows up.
     */
    static class PayPollTask extends TimerTask {
        final PollingPayCallback payCallback;
        final Timer timer;
        final AtomicBoolean isCanCallback;
        final YHPayResponse response;

        PayPollTask(final PollingPayCallback payCallback, final Timer timer, final AtomicBoolean isCanCallback, final YHPayResponse response) {
            this.payCallback = payCallback;
            this.timer = timer;
            this.isCanCallback = isCanCallback;
            this.response = response;
        }

        @Override
        public void run() {
            // The timer thread runs this. Each tick sends a fresh query without waiting for the
            // previous one, so answers can overlap.
            payCallback.payment.payTaskCount++;
            payCallback.payment.query("", "1", "0", new PayPollQueryCallback(this, response, timer, isCanCallback, payCallback.callback));
        }
    }

    /**
     * Handles one poll answer by looking for the order id the module reported for this product.
     */
    static class PayPollQueryCallback implements YHOrderQueryCallback {
        final PayPollTask pollTask;
        final YHPayResponse response;
        final Timer timer;
        final AtomicBoolean isCanCallback;
        final YHPayCallback callback;

        PayPollQueryCallback(final PayPollTask pollTask, final YHPayResponse response, final Timer timer, final AtomicBoolean isCanCallback, final YHPayCallback callback) {
            this.pollTask = pollTask;
            this.response = response;
            this.timer = timer;
            this.isCanCallback = isCanCallback;
            this.callback = callback;
        }

        public void onSuccess(final List<YHOrderQueryData> data) {
            for (final YHOrderQueryData order : data) {
                // A match is this payment's own order, once it shows up unconsumed for the product.
                if (order.getProduct().getProductId().equals(this.response.getProductId()) && order.getOrderId().equals(this.response.getOrderId()) && !order.isConsumed()) {
                    // Cancelling stops future ticks, but queries already sent can still answer.
                    // The flag below keeps those late matches from reporting a second success.
                    this.timer.cancel();
                    if (isCanCallback.get()) {
                        isCanCallback.set(false);
                        Log.d(YHPayment.TAG, "doPayQueryTask : onSuccess: " + order.toString());
                        this.callback.onSuccess(this.response);
                    }
                    return;
                }
            }
            // No match yet, so the timer keeps running and the next tick queries again.
            Log.d(YHPayment.TAG, "doPayQueryTask: do not found " + this.pollTask.payCallback.payment.payTaskCount);
        }

        public void onError(final int code, final String msg) {
            // Query failures are only logged; the timer is not cancelled, so polling continues on
            // the next tick.
            Log.d(YHPayment.TAG, "doPayQueryTask: do onError " + this.pollTask.payCallback.payment.payTaskCount + " msg " + msg);
        }
    }
}
