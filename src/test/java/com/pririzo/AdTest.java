/*
 * Drives ads through UBridge as Unity would and checks three outcomes: the callbacks Unity
 * receives, the events the YH server receives, and the trackers' log lines. start loads
 * sdk_config.json, optionally turns every "open...Ad" flag off, clears Unity's message list and
 * boots the app; unityMethods reduces that list to method names so their order can be asserted.
 * The last test turns the flags off and requires that Unity, the banner container and the server
 * see nothing but heartbeats.
 */
package com.pririzo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.pririzo.activity.R;
import com.pririzo.core.SdkManager;

import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Ads through the bridge with the ad stand-in, and what each shown ad reports. Every test hands
 * its service config to SdkManager before the app starts.
 */
public class AdTest extends AppTestBase {

    AppActivity start(boolean formatsOn) throws IOException {
        String config = TrackTest.read("src/main/assets/sdk_config.json");
        // The regex matches a quoted key such as "openBannerAd" followed by ": true" and writes it
        // back through $1 with false; a key spaced differently is left unchanged.
        SdkManager.getInstance().initWithConfig(formatsOn ? config : config.replaceAll("(\"open\\w+Ad\"): true", "$1: false"));
        // Cleared after init and before the start, so only messages from this start are compared.
        synchronized (unity) {
            unity.clear();
        }
        return startApp();
    }

    static List<String> unityMethods() {
        List<String> methods = new ArrayList<>();
        synchronized (unity) {
            for (String line : unity) {
                // Keeps the text before the first space, the method part of a "method message"
                // line.
                methods.add(line.split(" ")[0]);
            }
        }
        return methods;
    }

    ViewGroup bannerContainer() {
        return activity.getAdView().findViewById(R.id.bannerContainer);
    }

    @Test
    public void rewardedAndInterstitialAdsEndInTheirCallbacksAndReachTheTrackers() throws IOException {
        start(true);
        assertTrue(UBridge.IsIncentivizedAdAvailableForTag("reward_a"));
        UBridge.ShowIncentivizedAdForTag("reward_a");
        // Waits for the hide callback, the last one of a show, so the list checked next is
        // complete.
        unityMessage("callback_didHideAdWithTag");
        assertEquals(List.of("callback_didShowAdWithTag", "callback_didCompleteAdWithTag", "callback_didHideAdWithTag"), unityMethods());
        assertEquals("reward_a", TrackTest.params("ad_reward").get("network_placement_id").getAsString());
        TrackTest.params("rewardADShow");
        TrackTest.params("rewardADClose");
        TrackTest.waitForLog("FirebaseStandIn", "ad_format=Rewarded");
        assertTrue(TrackTest.logged("HG-AppsFlyerTrack", "REWARDED"));

        // Cleared so the interstitial's list holds only its own callbacks.
        synchronized (unity) {
            unity.clear();
        }
        assertTrue(UBridge.IsInterstitialAdAvailableForTag("inter_a"));
        UBridge.ShowInterstitialAdForTag("inter_a");
        unityMessage("callback_didHideAdWithTag");
        // Unlike the rewarded ad, an interstitial sends no complete callback.
        assertEquals(List.of("callback_didShowAdWithTag", "callback_didHideAdWithTag"), unityMethods());
        assertEquals("inter_a", TrackTest.params("ad_inter").get("network_placement_id").getAsString());
        TrackTest.waitForLog("FirebaseStandIn", "ad_format=Interstitial");
    }

    @Test
    public void bannerShowsInItsContainerHidesAndIsRemoved() throws IOException {
        start(true);
        UBridge.ShowBanner(true, "bottom");
        unityMessage("callback_bannerWasShowed");
        assertEquals(1, bannerContainer().getChildCount());
        assertEquals(View.VISIBLE, bannerContainer().getVisibility());
        // Banner events are checked for the network name under "ad", while the other formats are
        // checked for the placement under network_placement_id.
        assertEquals("StandInAds", TrackTest.params("ad_banner").get("ad").getAsString());
        TrackTest.waitForLog("FirebaseStandIn", "ad_format=Banner");

        UBridge.SetBannerVisible(false);
        // SetBannerVisible only toggles visibility; the banner stays in its container until
        // HideBanner.
        assertEquals(View.GONE, bannerContainer().getVisibility());
        UBridge.SetBannerVisible(true);
        UBridge.HideBanner();
        // Lets posted work finish before the child count is checked.
        settle();
        assertEquals(0, bannerContainer().getChildCount());
    }

    @Test
    public void nativeAdShowsThroughAdManagerAndIsReported() throws IOException {
        start(true);
        assertTrue(UBridge.IsNativeAdReady());
        UBridge.ShowNativeAd("feed", 2);
        assertEquals("feed", TrackTest.params("ad_native").get("network_placement_id").getAsString());
        TrackTest.params("nativeADShow");
    }

    @Test
    public void formatsWithTheirFlagOffAreNotAvailableAndShowNothing() throws IOException {
        start(false);
        // Event count before the calls; the loop at the end requires that every later event is a
        // heartbeat.
        int events = server.events().size();
        assertFalse(UBridge.IsIncentivizedAdAvailableForTag("reward_b"));
        UBridge.ShowIncentivizedAdForTag("reward_b");
        assertFalse(UBridge.IsInterstitialAdAvailableForTag("inter_b"));
        UBridge.ShowInterstitialAdForTag("inter_b");
        UBridge.ShowBanner(true, "bottom");
        assertFalse(UBridge.IsNativeAdReady());
        UBridge.ShowNativeAd("feed", 2);
        // Also made with the flags off; neither may produce a Unity message.
        UBridge.ShowAdDebugger();
        UBridge.DealRealNameVerified();
        settle();
        assertEquals(List.of(), unityMethods());
        assertEquals(0, bannerContainer().getChildCount());
        assertTrue("after a failed check the debugger goes to the first service", TrackTest.logged("HG-StandInAd", "ShowAdDebugger: rewarded false"));
        for (int i = events; i < server.events().size(); i++) {
            assertEquals("heartbeat", server.events().get(i).get("event").getAsString());
        }
    }
}
