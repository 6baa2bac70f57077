/*
 * Checks real-name verification after login against a server restarted with verification forced
 * and a schedule that never lets minors play. The main test first walks an adult through a
 * rejected form and then an accepted one. Next, a second unverified player goes straight to the
 * exit dialog. Last, the YHUnity entry point fails, retries after 30 s and verifies a minor, who
 * must then see the exit message. The second test checks isAllowPlay against the current half hour
 * of Beijing time.
 */
package com.pririzo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pririzo.loginlib.YHLogin;
import com.pririzo.loginlib.YHRealName;
import com.pririzo.loginlib.YHRealNameManager;
import com.pririzo.loginlib.response.YHLoginResponse;
import com.pririzo.loginlib.view.RealNameDialog;
import com.pririzo.loginlib.view.YHRealNameExitDialog;
import com.pririzo.loginlib.callback.YHLoginCallback;
import com.pririzo.tracklib.R;
import com.pririzo.tracklib.YHInstance;
import com.pririzo.tracklib.unity.YHUnity;
import com.pririzo.yhserver.YHServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.TimeZone;

/** Real-name verification after login, against a server whose config forces it and never lets minors play. */
public class RealNameTest extends LoginBase {

    @BeforeClass
    public static void forcingServer() throws IOException {
        JsonObject settings = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/yhserver.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // force makes verification compulsory. notAdult is the minors' schedule: 336 half-hour
        // slots, all '0', so no slot lets a minor play.
        settings.getAsJsonObject("realName").addProperty("force", true);
        settings.getAsJsonObject("realName").addProperty("notAdult", "0".repeat(336));
        // The changed settings go to a temp file, deleted when the JVM exits, and its path is
        // passed by system property.
        Path file = Files.createTempFile("yhserver", ".json");
        file.toFile().deleteOnExit();
        Files.write(file, settings.toString().getBytes(StandardCharsets.UTF_8));
        // The running server is stopped, the settings property is set, a new server starts on port
        // 0 (any free port), and yh.server is pointed at its address.
        server.stop();
        System.setProperty("yh.server.settings", file.toString());
        server = YHServer.start(0);
        System.setProperty("yh.server", server.baseUrl());
    }

    @Test
    public void unverifiedUsersAreAskedForcedAndMinorsMustStop() {
        startApp();
        login();
        RealNameDialog dialog = dialog(RealNameDialog.class);
        assertTrue("the server's config is kept", YHRealName.getInstance().getLocalRealConfig(activity).isForce());
        // A one-character name fails the format check. The same ID with a two-character name then
        // passes, and the player counts as adult.
        type(dialog, R.id.yh_real_name_text, "李");
        type(dialog, R.id.yh_real_id, "11010119900101001X");
        tap(dialog, R.id.yh_real_ok);
        toast("格式错误，请重新填写");
        type(dialog, R.id.yh_real_name_text, "张三");
        tap(dialog, R.id.yh_real_ok);
        toast("实名认证成功");
        closed(RealNameDialog.class);
        assertTrue(YHLogin.getInstance().getLoginResponse().isAdult());
        YHRealNameManager.getInstance().onResume();  // the periodic check: an adult needs no more
        settle();
        assertNull(showing(YHRealNameExitDialog.class));

        // Another player logs in, unverified; verification is forced and was asked once: exit at once.
        YHInstance.getInstance().loginByThird(activity, "google", "player-2", new JsonObject(), new YHLoginCallback() {
            @Override
            public void onSuccess(YHLoginResponse response) {
            }

            @Override
            public void onError(Exception e) {
            }
        });
        dialog(YHRealNameExitDialog.class);
        settle();  // the real-time check timer's first tick, started by this login, runs its course
        // Closed through the static closeDialog so the next step starts with no exit dialog
        // showing.
        YHRealNameExitDialog.closeDialog();

        // YHUnity.realNameVerify logs in again, 30 s after a failure; the new check asks again.
        YHRealNameManager.getInstance().setShow(false);
        // setShow(false) above lets the next check show the form again. A wrong app key makes
        // realNameVerify's login fail, and the right key is restored before the retry falls due.
        appKey("wrong");
        YHUnity.realNameVerify(activity);
        waitFor("the failed attempt", () -> logged("实名认证调用失败"));
        appKey(KEY);
        settle();
        assertFalse("no retry before 30 s", logged("重新拉起实名认证"));
        // The retry waits 30 s of main-looper time after the failure, so idling the looper that
        // long is what starts it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor("the retry's login", () -> logged("实名认证调用成功"));
        dialog = dialog(RealNameDialog.class);

        type(dialog, R.id.yh_real_name_text, "李四");
        // This ID makes the player a minor. Under the all-zero schedule, the login response says
        // not adult and the exit dialog shows the exit text.
        type(dialog, R.id.yh_real_id, "110101201501010011");
        tap(dialog, R.id.yh_real_ok);
        toast("实名认证成功");
        closed(RealNameDialog.class);
        assertFalse(YHLogin.getInstance().getLoginResponse().isAdult());
        assertEquals(activity.getString(R.string.real_name_exit),
                text(dialog(YHRealNameExitDialog.class), R.id.yh_real_tip_msg));
    }

    static boolean logged(String message) {
        // Needs an exact message on the YH-Unity tag, not a substring.
        return ShadowLog.getLogsForTag("YH-Unity").stream().anyMatch(log -> log.msg.equals(message));
    }

    /** The schedule has 7 rows (Sunday first) of 48 half hours of Beijing time; a device in China. */
    @Test
    public void playIsAllowedByTheCurrentHalfHoursSlot() {
        TimeZone saved = TimeZone.getDefault();
        // The default zone is set like a device in China and put back in finally so other tests
        // keep their own.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            int slot;
            boolean onlyNow, allButNow;
            // Both checks are redone if the slot changed while they ran, so a half-hour boundary
            // crossed mid-loop cannot pair one slot's schedule with another's answer.
            do {
                slot = slot();
                char[] schedule = "0".repeat(336).toCharArray();
                schedule[slot] = '1';
                onlyNow = YHRealName.getInstance().isAllowPlay(new String(schedule));
                // Swapping '0' and '1' through '2' inverts the schedule: every slot is allowed
                // except the current one.
                allButNow = YHRealName.getInstance().isAllowPlay(new String(schedule).replace('0', '2')
                        .replace('1', '0').replace('2', '1'));
            } while (slot != slot());
            assertTrue(onlyNow);
            assertFalse(allButNow);
            // 334 all-'1' slots, two short of 336, must be refused even though every slot given
            // allows play.
            assertFalse("a short schedule", YHRealName.getInstance().isAllowPlay("1".repeat(334)));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    static int slot() {
        ZonedDateTime now = ZonedDateTime.now(ZoneId.of("Asia/Shanghai"));
        // getValue runs from 1 for Monday to 7 for Sunday, so % 7 makes Sunday row 0, and each
        // hour has two slots. For example, Wednesday 14:45 gives 3 × 48 + 28 + 1 = 173.
        return now.getDayOfWeek().getValue() % 7 * 48 + now.getHour() * 2 + now.getMinute() / 30;
    }
}
