/*
 * Checks what the tracking services send and log: JSON events at the YH server, Firebase and
 * AppsFlyer log lines, the heartbeat, push tokens and YHUnity. Each test hands a service config to
 * SdkManager and usually launches AppActivity. Delivery happens off the test thread, so recorded
 * events and log lines are polled through waitFor. The server's recorded events and the log lines
 * are the only results inspected.
 */
package com.pririzo;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pririzo.core.SdkManager;
import com.pririzo.firebase.MyFirebaseMessagingService;
import com.pririzo.notify.NotificationCenter;
import com.pririzo.tracklib.YHInstance;
import com.pririzo.tracklib.unity.YHUnity;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Tracking, callbacks to the trackers, heartbeat, YHUnity, push token and deep link. The YH SDK
 * starts once per process, with the first AppActivity: every start here carries LINK, and the
 * analytics test (first by name) checks what YHTrack does before that start. The YH server
 * stand-in asks for a heartbeat every second.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TrackTest extends AppTestBase {
    static final String LINK = "yhgame://open/level?id=42";

    @BeforeClass
    public static void serverWithShortHeartbeat() throws IOException {
        // The shared server restarts from a copy of its settings with the heartbeat interval at 1
        // instead of 60. If that exact text is not found, replace changes nothing and the interval
        // stays as it was.
        server.stop();
        String settings = read("stubs/yhserver.json");
        Path file = Files.createTempFile("yhserver", ".json");
        Files.write(file, settings.replace("\"heartbeatInterval\": 60", "\"heartbeatInterval\": 1").getBytes(UTF_8));
        System.setProperty("yh.server.settings", file.toString());
        startServer();
    }

    /**
     * Reads a whole file as UTF-8; StartTest uses it too, for the bundled config.
     */
    static String read(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), UTF_8);
    }

    /** Hands the service config to SdkManager, then launches the app through the consent screen with LINK. */
    AppActivity launch(String configPath) throws IOException {
        configure(configPath);
        return startApp(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK)));
    }

    static void configure(String configPath) throws IOException {
        SdkManager.getInstance().initWithConfig(read(configPath));
        // Bridge messages from an earlier test are cleared under the list's lock, so a new test
        // reads only its own.
        synchronized (unity) {
            unity.clear();
        }
    }

    static List<JsonObject> events(String name) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject event : server.events()) {
            // Scans every event the server has recorded so far, so a waiting test can call it
            // again and again.
            if (event.get("event").getAsString().equals(name)) {
                found.add(event);
            }
        }
        return found;
    }

    /** The params of the first event of that name the server received. */
    static JsonObject params(String name) {
        // Waits until at least one such event exists, then returns the params of the first.
        waitFor("event " + name, () -> !events(name).isEmpty());
        return events(name).get(0).getAsJsonObject("params");
    }

    static boolean logged(String tag, String text) {
        return logCount(tag, text) > 0;
    }

    /** How many log lines of that tag in this test contain the text. */
    static int logCount(String tag, String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // A substring match, so a line counts whenever the text appears anywhere in it.
            count += item.msg.contains(text) ? 1 : 0;
        }
        return count;
    }

    static void waitForLog(String tag, String text) {
        waitFor(tag + ": " + text, () -> logged(tag, text));
    }

    @Test
    public void analyticsReachEveryTrackServiceOnceTheYhSdkRuns() throws IOException {
        // no AppActivity yet, so the YH SDK has not started (YHTrack alone: the others need the activity)
        SdkManager.getInstance().initWithConfig("{\"track\":[{\"type\":\"yh\",\"className\":\"com.pririzo.yhtracklib.YHTrack\",\"config\":{}}]}");
        // Tracked before any AppActivity exists, so the server must never record it, as checked at
        // the end.
        SdkManager.getInstance().getTrackManager().Track("too_early", "1");

        launch("src/main/assets/sdk_config.json");
        // "lv#%#3#%#mode" is split on "#%#" into key, value pairs. lv gets "3", and mode, with
        // nothing after it, gets "", as the expected params show.
        UBridge.AnalyticsCustom("level_up", "lv#%#3#%#mode");
        UBridge.AnalyticsCustomSingleParam("stage_clear", "12");
        UBridge.AnalyticsCustomWithEventToken("tutorial_done", "tok-1");
        UBridge.AddProgressionEvent(1, "w1", "l2", "s3");

        assertEquals(JsonParser.parseString("{\"eventId\":\"level_up\",\"lv\":\"3\",\"mode\":\"\"}"), params("level_up"));
        assertEquals(JsonParser.parseString("{\"eventId\":\"stage_clear\",\"param\":\"12\"}"), params("stage_clear"));
        // The event token is not sent as a param; only eventId arrives.
        assertEquals(JsonParser.parseString("{\"eventId\":\"tutorial_done\"}"), params("tutorial_done"));
        assertTrue(logged("FirebaseStandIn", "logEvent: level_up ") && logged("FirebaseStandIn", "lv=3"));
        assertTrue(logged("FirebaseStandIn", "logEvent: stage_clear Bundle[{param=12}]"));
        assertTrue("YHTrack dropped it before the YH SDK started", events("too_early").isEmpty());
    }

    @Test
    public void deepLinkOfTheLaunchIsCarriedByTrackedEvents() throws IOException {
        launch("src/main/assets/sdk_config.json");
        UBridge.AnalyticsCustom("opened_by_link", null);
        waitFor("opened_by_link", () -> !events("opened_by_link").isEmpty());
        assertEquals(LINK, events("opened_by_link").get(0).get("deepLink").getAsString());
    }

    @Test
    public void heartbeatFollowsTheServerIntervalWhileStarted() throws Exception {
        launch("src/main/assets/sdk_config.json");
        // Heartbeats already received are the baseline. Three more arrive in time only if the
        // one-second interval from the settings is in effect.
        int started = events("heartbeat").size();
        waitFor("3 more heartbeats, one a second rather than every 20 s", () -> events("heartbeat").size() >= started + 3);

        // Pausing and stopping the activity must end the heartbeat; settle lets the stop's work
        // finish before the sent requests are counted.
        controller.pause().stop();
        settle();
        // counted as sent, not as received: a heartbeat sent before the stop may still be on its way
        // (tracklib's HTTPTools logs each request body as it sends it)
        int sent = logCount("YH-HTTPTools-1", "\"event\":\"heartbeat\"");
        // 2.3 s is longer than two one-second intervals, so a heartbeat still running would log at
        // least one more request body.
        Thread.sleep(2300);
        assertEquals(sent, logCount("YH-HTTPTools-1", "\"event\":\"heartbeat\""));
    }

    @Test
    public void loginAndAdEventsReachTheTrackersWithTheStoredUserId() throws IOException {
        launch("src/main/assets/sdk_config.json");
        UBridge.Login();
        String userId = unityMessage("callback_loginSucceed");
        waitForLog("FirebaseStandIn", "logEvent: login ");
        // the trackers retry until the login has stored the tracked user id
        waitForLog("FirebaseStandIn", "setUserId: " + userId);
        waitForLog("HG-AppsFlyerTrack", "appsflyer_uid: " + userId);

        HashMap<String, String> info = new HashMap<>();
        info.put("network_type", "StandInAds");
        info.put("adunit_id", "unit-9");
        info.put("publisher_revenue", "0.5");
        // Ad events come straight from NotificationCenter with the info map. unit-9 must show up
        // as Firebase's ad_unit_name and as the YH event's adunit_id.
        NotificationCenter.getInstance().onInterstitialWasClosed("StandInAds", info);
        NotificationCenter.getInstance().onInterstitialWasClicked("StandInAds", info);
        assertTrue(logged("FirebaseStandIn", "logEvent: ad_impression ") && logged("FirebaseStandIn", "ad_unit_name=unit-9"));
        assertTrue(logged("FirebaseStandIn", "logEvent: ad_click "));
        assertTrue(logged("HG-AppsFlyerTrack", "trackADView") && logged("HG-AppsFlyerTrack", "trackADClick"));
        assertEquals("unit-9", params("ad_inter").get("adunit_id").getAsString());
        // params waits for the event, so this fails if the click never reaches the server as
        // interADClick.
        params("interADClick");
    }

    @Test
    public void purchaseReachesTheTrackers() throws IOException {
        // YHPay reports no PaymentResult, so the trackers see purchases of the Google Play build
        BillingClient.addProduct("gems_60", "Gems", "$0.99", "USD");
        GoogleSignIn.setTestAccount("g-123", "id-token");
        launch("stubs/sdk_config_googleplay.json");
        UBridge.Login();
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // The sign-in result is delivered by hand with RESULT_OK so that Login completes.
        shadowOf(activity).callOnActivityResult(signIn.requestCode, Activity.RESULT_OK, new Intent());
        unityMessage("callback_loginSucceed");

        UBridge.SyncNetIapProducts("gems_60");
        settle();
        BillingClient.payNextFlow("gems_60");
        // payNextFlow above makes the store flow paid; the price goes in here as a float.
        UBridge.RequestBuy("gems_60", "USD", 0.99f, true);
        unityMessage("callback_completeTransaction");
        // Firebase gets two events: one named after the product, and a generic purchase that
        // carries product_id.
        waitForLog("FirebaseStandIn", "logEvent: purchase_gems_60 ");
        assertTrue(logged("FirebaseStandIn", "logEvent: purchase ") && logged("FirebaseStandIn", "product_id=gems_60"));
        assertTrue(logged("HG-AppsFlyerTrack", "onCompleteTransaction"));
    }

    @Test
    public void pushTokenReachesAdjustOnlyWithPushAdjustOn() throws IOException {
        // Only configured, not launched: the messaging service runs on its own, and with
        // pushAdjust true the token reaches Adjust's log.
        configure("src/main/assets/sdk_config.json");
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-on");
        assertTrue(logged("AdjustStandIn", "setPushToken: token-on"));

        // The config is handed over again with pushAdjust false, so the next token must not reach
        // Adjust.
        SdkManager.getInstance().initWithConfig(read("src/main/assets/sdk_config.json")
                .replace("\"pushAdjust\": true", "\"pushAdjust\": false"));
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-off");
        assertFalse(logged("AdjustStandIn", "token-off"));
    }

    @Test
    public void yhUnityInitsChannelAndTracksJsonParameters() throws IOException {
        launch("src/main/assets/sdk_config.json");
        // The last init argument picks the environment: true gives sandbox and false production,
        // as the checks show.
        YHUnity.init(activity, "10001", "yh-app-key-10001", true);
        assertEquals("sandbox", YHInstance.getInstance().getYhConfig().environment);
        assertEquals("yh_official", YHUnity.getChannel(activity));

        YHUnity.trackEvent("shop_open", "{\"tab\":\"gems\",\"n\":2,\"o\":{\"a\":[1]}}");
        // Broken JSON is still tracked, arriving with empty params rather than failing.
        YHUnity.trackEvent("shop_broken", "{\"tab\":");
        assertEquals(JsonParser.parseString("{\"tab\":\"gems\",\"n\":2,\"o\":{\"a\":[1]}}"), params("shop_open"));
        assertEquals(new JsonObject(), params("shop_broken"));

        YHUnity.init(activity, "10001", "yh-app-key-10001", false);
        assertEquals("production", YHInstance.getInstance().getYhConfig().environment);
    }
}
