/*
 * Shared base for the app's Robolectric tests. The YH server starts once per test class on a free
 * port, and its base URL goes into the yh.server system property before any app starts. startApp
 * installs a Unity message listener, marks consent given, builds GamePrivacyActivity and starts
 * AppActivity with the intent it launched. waitFor and settle alternate running the main looper
 * with 20 ms sleeps so work from network threads can land, and unityMessage and send search the
 * shared unity list.
 */
package com.pririzo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.pririzo.activity.R;
import com.pririzo.privacy.GamePrivacyActivity;
import com.pririzo.util.UserData;
import com.pririzo.yhserver.YHServer;
import com.unity3d.player.UnityPlayer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the YH server stand-in on loopback, points the app at it, and boots the app as a device
 * does: the Application, the consent screen, then AppActivity. Unity's messages are kept as
 * "method message" lines.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static YHServer server;
    /**
     * Static and shared by every test; the listener writes it, so every access holds its lock.
     */
    protected static final List<String> unity = new ArrayList<>();
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the system pick a free port.
        server = YHServer.start(0);
        System.setProperty("yh.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Consent already given: the consent screen goes straight on to AppActivity. */
    protected AppActivity startApp() {
        return startApp(null);
    }

    /** As startApp(), with the intent that launches the consent screen (e.g. one with a URI). */
    protected AppActivity startApp(Intent launch) {
        // Set again on every start, so each start's messages go to the same shared list.
        UnityPlayer.setMessageListener((object, method, message) -> {
            synchronized (unity) {
                unity.add(method + " " + message);
            }
        });
        UserData.getInstance().setAgreement(true);
        GamePrivacyActivity privacy = Robolectric.buildActivity(GamePrivacyActivity.class, launch).setup().get();
        // Robolectric records the started activity instead of launching it, so the consent
        // screen's intent is taken from the shadow and set up by hand.
        Intent next = shadowOf(privacy).getNextStartedActivity();
        controller = Robolectric.buildActivity(AppActivity.class, next).setup();
        activity = controller.get();
        settle();
        return activity;
    }

    /** Starts the app and logs in through the bridge; the real-name dialog of a new player is cancelled. */
    protected void startAndLogin() {
        startApp();
        UBridge.Login();
        unityMessage("callback_loginSucceed");
        settle();
        // The latest dialog may be null or already closed; only a showing one is cancelled, so a
        // player without the dialog passes through.
        Dialog realName = ShadowDialog.getLatestDialog();
        if (realName != null && realName.isShowing()) {
            realName.findViewById(R.id.yh_real_cancel).performClick();
        }
    }

    /** Forgets Unity's earlier messages, makes the call, and gives the text of the first message of that method. */
    protected static String send(Runnable call, String method) {
        synchronized (unity) {
            unity.clear();
        }
        call.run();
        return unityMessage(method);
    }

    /** Runs the main looper and waits for the network threads until the condition holds (5 s at most). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // 250 rounds of 20 ms bound the sleeping at 5000 ms, plus the time the looper runs.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            sleep(20);
        }
        fail("timed out waiting for " + what + "; unity got " + unity);
    }

    /** Lets pending requests and posted work finish. */
    protected static void settle() {
        // At least 10 rounds, about 200 ms, and more while the server reports it is busy; the last
        // idle runs work posted during the final sleep.
        for (int i = 0; i < 10 || server.busy(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the first Unity message of that method and gives its text. */
    protected static String unityMessage(String method) {
        // One-element array so the lambda can hand back the match; it stays null only if waitFor
        // has failed.
        String[] found = new String[1];
        waitFor(method, () -> {
            synchronized (unity) {
                for (String line : unity) {
                    if (line.startsWith(method + " ")) {
                        // Matching the method with its trailing space keeps a name that is a
                        // prefix of another, like callback_did of callback_didShowAdWithTag, from
                        // matching; the text after the space is returned.
                        found[0] = line.substring(method.length() + 1);
                        return true;
                    }
                }
            }
            return false;
        });
        return found[0];
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag rather than dropping it; the loop then goes on waiting.
            Thread.currentThread().interrupt();
        }
    }
}
