/*
 * Calls YHSDKAdapter's order methods against the test server after startAndLogin, with no pay
 * channel added. Callbacks from any thread append to got, and next waits for and removes the
 * oldest entry, so assertions read the answers in arrival order. The tests cover a buy failing
 * without a channel, verification returning one order per purchase token, restore listing the
 * verified order, and queryOrder polling until it finds a match or times out.
 */
package com.pririzo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pririzo.interfaces.callback.YHCallback;
import com.pririzo.paylib.config.YHOrderQueryData;
import com.pririzo.paylib.event.YHHttpCallback;
import com.pririzo.paylib.event.YHOrderQueryCallback;
import com.pririzo.yhtracklib.YHSDKAdapter;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** YHSDKAdapter's order calls, in the default build where the game added no pay channel. */
public class PayAdapterTest extends AppTestBase {
    private final List<String> got = new ArrayList<>();

    @Before
    public void start() {
        startAndLogin();
    }

    /**
     * Callbacks arrive on other threads, so every change to got locks on it.
     */
    private void add(String what) {
        synchronized (got) {
            got.add(what);
        }
    }

    private String next() {
        waitFor("a callback", () -> !got.isEmpty());
        synchronized (got) {
            return got.remove(0);
        }
    }

    private final YHCallback queried = new YHCallback() {
        public void onSuccess(JsonElement data) {
            add("ok " + data);
        }

        public void onError(String error) {
            add("error " + error);
        }
    };

    private String verify(Map<String, Object> params) {
        YHSDKAdapter.getInstance().verifyPayResult(params, new YHHttpCallback() {
            public void onError(int code, String msg) {
                add("error " + code);
            }

            public void onSuccess(JsonObject data) {
                add(data.get("order_id").getAsString());
            }
        });
        return next();
    }

    @Test
    public void buyWithoutPayChannelFails() {
        UBridge.RequestBuy("gems_60", "CNY", "6.00", true);
        // With no pay channel, the buy fails with an empty message.
        assertEquals("", unityMessage("callback_failedTransaction"));
    }

    @Test
    public void verifyRestoreQueryAndQueryOrderReachTheServer() throws InterruptedException {
        Map<String, Object> params = new HashMap<>();
        params.put("channel_id", "googleplay");
        params.put("product_id", "gems_300");
        params.put("order_id", "");
        // Without verify_data, the server answers with code 4004.
        assertEquals("without verify_data", "error 4004", verify(params));
        params.put("verify_data", Map.of("package_name", activity.getPackageName(), "purchase_token", "tok-1"));
        String order = verify(params);
        // Verifying the same purchase token again returns the same order id, not a new one.
        assertEquals("same token, same order", order, verify(params));

        YHSDKAdapter.getInstance().restoreQuery(new YHOrderQueryCallback() {
            public void onSuccess(List<YHOrderQueryData> data) {
                for (YHOrderQueryData o : data) {
                    add(o.getOrderId() + " " + o.getProduct().getProductId() + " " + o.getConsumeType());
                }
            }

            public void onError(int code, String msg) {
                add("error " + msg);
            }
        });
        // Restore lists the verified order with its product and consume type.
        assertEquals(order + " gems_300 CONSUMABLE", next());

        YHSDKAdapter.getInstance().queryOrder(order, queried);
        assertEquals("ok {\"orderId\":\"" + order + "\"}", next());

        // An unknown order is polled until the timeout: three queries reach the server, then a
        // single error comes back.
        int before = server.received();
        YHSDKAdapter.getInstance().queryOrder("YH-none", queried);
        assertEquals("error 订单查询超时", next());
        assertEquals("queries", 3, server.received() - before);
        // Nothing else follows the timeout error.
        assertTrue(got.isEmpty());

        synchronized (server) {  // holds the answers back past two more poll ticks
            YHSDKAdapter.getInstance().queryOrder(order, queried);
            Thread.sleep(1100);
        }
        next();  // the match, or on a slow machine the timeout
        // Waits past further poll ticks; nothing more may arrive, so the held query is answered
        // once.
        Thread.sleep(1000);
        assertTrue("answered once: " + got, got.isEmpty());
    }
}
