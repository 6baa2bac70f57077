/*
 * Exercises GamePrivacyActivity from a first launch, with no agreement and no earlier phone-state
 * request, which @Before restores each time. StringsApp answers chosen string resources by name,
 * so one build covers every privacy type, an online page served by a local HttpServer, and type
 * -1, which skips the screen. Agreeing is checked through the permission request Robolectric
 * records and an answer fed back to the activity; disagreeing by catching System.exit with a
 * temporary SecurityManager. Outcomes are read from the activity the screen starts and from the
 * URLs UBridge reports afterwards.
 */
package com.pririzo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pririzo.activity.R;
import com.pririzo.privacy.GamePrivacyActivity;
import com.pririzo.util.UserData;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.HashMap;
import java.util.Map;

/** The consent screen: its text per privacy type, agree (with the phone-state request), disagree. */
@Config(application = ConsentTest.StringsApp.class)
public class ConsentTest extends AppTestBase {

    /**
     * The app's Application, with the string resources named in {@link #strings} answered by the
     * test: the resources hold one value of privacy_type, privacy_url and debug.
     */
    public static class StringsApp extends GameApplication {
        static final Map<String, String> strings = new HashMap<>();
        private Resources resources;

        @Override
        public Resources getResources() {
            // Built once and cached, so every lookup goes through the same wrapper; getString(int)
            // is the only method overridden.
            if (resources == null) {
                Resources base = super.getResources();
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        // Keyed by the id's entry name, such as "privacy_type"; names not in the
                        // map fall back to the real resource.
                        String value = strings.get(getResourceEntryName(id));
                        return value != null ? value : super.getString(id);
                    }
                };
            }
            return resources;
        }
    }

    /** Runs the action with System.exit refused; gives the status it asked to exit with, or null. */
    static Integer exitStatus(Runnable action) {
        Integer[] status = {null};
        // checkPermission allows everything, so exit is the only thing refused while this manager
        // is installed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                // The status is recorded first; throwing stops the exit and is caught below.
                throw new SecurityException("exit " + code);
            }
        });
        try {
            // If the action never exits, the status stays null.
            action.run();
        } catch (SecurityException refused) {
            // the exit, refused
        } finally {
            // Removed in finally, so later tests run without the manager even if the action throws
            // something else.
            System.setSecurityManager(null);
        }
        return status[0];
    }

    @Before
    public void noConsentYet() {
        StringsApp.strings.clear();
        // setReq_READ_PHONE_STATE(false) makes the phone-state permission count as never asked.
        UserData.getInstance().setAgreement(false);
        UserData.getInstance().setReq_READ_PHONE_STATE(false);
    }

    /**
     * Builds and resumes the consent screen without waiting for its text.
     */
    private GamePrivacyActivity open() {
        return Robolectric.buildActivity(GamePrivacyActivity.class).setup().get();
    }

    private GamePrivacyActivity showConsent() {
        GamePrivacyActivity privacy = open();
        // The text can arrive after setup returns; with privacy_url set it comes from a page
        // fetch.
        waitFor("the consent text", () -> privacy.findViewById(R.id.privacy_root).getVisibility() == View.VISIBLE);
        return privacy;
    }

    private static String text(GamePrivacyActivity privacy) {
        return ((TextView) privacy.findViewById(R.id.privacy_text)).getText().toString();
    }

    private static ShadowActivity.PermissionsRequest agree(GamePrivacyActivity privacy) {
        privacy.findViewById(R.id.privacy_button_agree).performClick();
        // Runs the click's posted work so the permission request has been made.
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the click asked nothing, as on a later start after a denial.
        return shadowOf(privacy).getLastRequestedPermission();
    }

    private static void answer(GamePrivacyActivity privacy, ShadowActivity.PermissionsRequest asked, int result) {
        // Fed straight to the activity, since Robolectric delivers no result for a recorded
        // request; one result answers the single permission asked.
        privacy.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{result});
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Gives the activity the screen opened, after checking that the screen closed. */
    private static Intent opened(GamePrivacyActivity privacy) {
        assertTrue(privacy.isFinishing());
        return shadowOf(privacy).getNextStartedActivity();
    }

    @Test
    public void agreeAsksPhoneStateSavesTheAgreementAndOpensTheGame() {
        GamePrivacyActivity privacy = showConsent();
        // The text is also the failure message, so a mismatch shows what was displayed; with no
        // override the type is 0.
        assertTrue(text(privacy), text(privacy).startsWith("隐私政策（privacy_gamesuion，类型 0）"));

        ShadowActivity.PermissionsRequest asked = agree(privacy);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, asked.requestedPermissions);
        answer(privacy, asked, PackageManager.PERMISSION_GRANTED);
        Intent next = opened(privacy);
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());

        // the game reads the addresses the screen saved
        Robolectric.buildActivity(AppActivity.class, next).setup();
        settle();
        assertEquals("http://127.0.0.1:9/privacy.html", UBridge.GetPrivacyPolicyUrl());
        assertEquals("https://www.gamestudio.example/cn/UserAgreement.html", UBridge.GetTermsofServiceUrl());

        // next start, with the saved agreement: straight on, nothing asked
        UserData.getInstance().setAgreement(false);
        UserData.loadData();
        GamePrivacyActivity again = open();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(again).getLastRequestedPermission());
        assertEquals(AppActivity.class.getName(), opened(again).getComponent().getClassName());
    }

    @Test
    public void deniedPhoneStateStillOpensTheGameAndIsNotAskedAgain() {
        GamePrivacyActivity privacy = showConsent();
        answer(privacy, agree(privacy), PackageManager.PERMISSION_DENIED);
        assertEquals(AppActivity.class.getName(), opened(privacy).getComponent().getClassName());

        // Only the agreement is cleared; the saved phone-state flag stays, so agreeing again asks
        // nothing.
        UserData.getInstance().setAgreement(false);
        GamePrivacyActivity again = showConsent();
        assertNull(agree(again));
        assertEquals(AppActivity.class.getName(), opened(again).getComponent().getClassName());
    }

    @Test
    public void eachTypeShowsItsOwnTextAReachablePageWinsAndMinusOneGoesStraightOn() throws Exception {
        // The index is the privacy_type value, 0 to 5, and each text names its entry and type.
        String[] names = {"gamesuion", "funtohit", "hellogames", "nbillion", "huacai", "vivo_ds"};
        for (int type = 0; type < names.length; type++) {
            StringsApp.strings.put("privacy_type", String.valueOf(type));
            String text = text(showConsent());
            assertTrue(text, text.startsWith("隐私政策（privacy_" + names[type] + "，类型 " + type + "）"));
        }

        // A page on a free loopback port; when privacy_url reaches it, the page's text replaces
        // the built-in one.
        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        page.createContext("/privacy.html", exchange -> {
            byte[] body = "<html><body><p>Online policy</p></body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        page.start();
        try {
            StringsApp.strings.put("privacy_url", "http://127.0.0.1:" + page.getAddress().getPort() + "/privacy.html");
            // The page's paragraph shown as plain text, with newlines around "Online policy".
            assertEquals("\nOnline policy\n\n\n", text(showConsent()));
        } finally {
            // stop(0) ends the server at once, even when the assertion failed.
            page.stop(0);
        }

        // Type -1 skips the screen: it finishes and starts the game without any click.
        StringsApp.strings.put("privacy_type", "-1");
        GamePrivacyActivity off = open();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppActivity.class.getName(), opened(off).getComponent().getClassName());
    }

    @Test
    public void disagreeEndsTheApp() {
        GamePrivacyActivity privacy = showConsent();
        // Disagree must ask to exit with status 0; the refused exit is caught, so the screen can
        // still be checked.
        assertEquals(Integer.valueOf(0), exitStatus(() -> privacy.findViewById(R.id.privacy_button_disagree).performClick()));
        assertTrue(privacy.isFinishing());
        // After disagreeing no activity is started.
        assertNull(shadowOf(privacy).getNextStartedActivity());
    }
}
