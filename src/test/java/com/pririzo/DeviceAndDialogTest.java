/*
 * Drives the game's UBridge calls and the library dialogs inside the Robolectric activity that
 * AppTestBase.startApp starts, then checks what the shadows recorded: started intents, permission
 * requests, vibrations, logs and shown dialogs. The code under test posts much of its work to the
 * main looper, so the helpers started, alert and click idle it before anything is read. String
 * overrides live in ConsentTest.StringsApp's shared map. noOverrides clears that map before every
 * test, so one test's "debug" switch cannot leak into the next.
 */
package com.pririzo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pririzo.activity.R;
import com.pririzo.debug.UniException;
import com.pririzo.gamecenter.GameCenterDialog;
import com.pririzo.loginlib.view.RealNameDialog;
import com.pririzo.msgbox.AlertDialogButtonEvent;
import com.pririzo.msgbox.AlertDialogEx;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** What the game asks of the device through UBridge, quitting and debug, and the library dialogs. */
@Config(application = ConsentTest.StringsApp.class)
public class DeviceAndDialogTest extends AppTestBase {
    /**
     * A fresh directory per test holds the shared screenshot, the APK and the saved icon, and
     * JUnit deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void noOverrides() {
        ConsentTest.StringsApp.strings.clear();
    }

    /**
     * Runs posted main-looper work first, so an intent started from a posted task is already
     * recorded; each call takes the next recorded intent not yet taken, or null when there is
     * none.
     */
    private Intent started() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Share and SendEmail wrap their intent in a chooser, so this checks the wrapper's action and
     * returns the inner intent.
     */
    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Gives the latest dialog shown, which may already be dismissed, so callers that expect a new
     * one compare instances; the test fails only when no dialog was ever shown.
     */
    private static AlertDialog alert() {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        return dialog;
    }

    /**
     * Idles after the click, so the button's listener and any dialog it posts have run before the
     * next assertion.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deviceAndAppInfoReachTheGame() {
        startApp();
        // With no Android id set, the UDID is empty.
        assertEquals("", UBridge.GetUDID());
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a8c41d07b5e96");
        // Once the id is set, the UDID is a fixed 32-character hex value derived from it, so any
        // change in how it is derived breaks this line.
        assertEquals("12d49cca405d5a07398c0046727d844b", UBridge.GetUDID());

        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 1610612736 is exactly 1536 × 1048576; adding 1048575, one byte short of another MiB,
        // still yields 1536, which shows that the free memory is truncated to whole MiB.
        memory.availMem = 1610612736L + 1048575;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        assertEquals(1536, UBridge.GetRemianMemory());

        // Only the model and a non-empty uuid are pinned in the device JSON.
        JsonObject info = JsonParser.parseString(UBridge.GetDeviceInformation()).getAsJsonObject();
        assertEquals(Build.MODEL, info.get("model").getAsString());
        assertFalse(info.get("uuid").getAsString().isEmpty());
        // The default build reports this channel and tag and is not in debug mode, because
        // noOverrides left the debug string unset.
        assertEquals("yh_official", UBridge.GetChannel());
        assertEquals("cn", UBridge.GetTag());
        assertFalse(UBridge.IsAppDebug());
    }

    @Test
    public void pasteboardTextComesBackThroughTheActivity() {
        startApp();
        // The clipboard starts empty; text written through the bridge is read back by the
        // activity's own getter, so writing and reading meet in one clipboard.
        assertEquals("", activity.GetClipBoardStr());
        UBridge.WritePasteboard("invite-42");
        assertEquals("invite-42", activity.GetClipBoardStr());
    }

    @Test
    public void shareMailAndRateStartTheirIntents() throws Exception {
        startApp();
        // With an empty path, Share sends the text only, as plain text.
        UBridge.Share("Come play", "");
        Intent share = chosen(started());
        assertEquals("text/plain", share.getType());
        assertEquals("Come play", share.getStringExtra(Intent.EXTRA_TEXT));

        File shot = folder.newFile("shot.png");
        // With only a path, the file is shared as an image stream through a content URI, and no
        // text extra is added.
        UBridge.Share("", shot.getPath());
        share = chosen(started());
        assertEquals("image/*", share.getType());
        assertFalse(share.hasExtra(Intent.EXTRA_TEXT));
        // The expected URI is the file-provider authority, then a path named root, then the
        // canonical path; the canonical form matters where the temp directory is reached through a
        // symlink.
        assertEquals(Uri.parse("content://com.pririzo.activity.fileprovider/root" + shot.getCanonicalPath()),
                share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Arguments are subject, address and body, in that order; the single address arrives as a
        // one-element array.
        UBridge.SendEmail("Help", "support@studio.example", "It crashed");
        Intent mail = chosen(started());
        assertArrayEquals(new String[]{"support@studio.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Help", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("It crashed", mail.getStringExtra(Intent.EXTRA_TEXT));

        // Rating opens its URL directly with a VIEW intent, without a chooser.
        UBridge.RateByUrl();
        Intent rate = started();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("https://www.gamestudio.example/rate"), rate.getData());
    }

    @Test
    public void installApkAsksThenOpensTheInstallerAndTheIconIsSavedOnce() throws Exception {
        startApp();
        ShadowActivity.PermissionsRequest before = shadowOf(activity).getLastRequestedPermission();
        // An empty path returns before asking for any permission, so the last request is still the
        // same object.
        UBridge.InstallApk("");
        assertSame(before, shadowOf(activity).getLastRequestedPermission());

        File apk = folder.newFile("update.apk");
        // A real file makes the bridge ask for install permission first; the installer starts only
        // after the grant is fed back to the activity's result handler.
        UBridge.InstallApk(apk.getPath());
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, asked.requestedPermissions);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent install = started();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.parse("content://com.pririzo.activity.fileprovider/root" + apk.getCanonicalPath()), install.getData());
        // The installer is given read permission on the provider URI so it can open the file.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        File icon = new File(folder.getRoot(), "icon.png");
        UBridge.SaveAppIcon2Png(icon.getPath());
        // The first save writes a PNG, which the four signature bytes at the start of the file
        // show.
        assertEquals("\u0089PNG", new String(Files.readAllBytes(icon.toPath()), 0, 4, StandardCharsets.ISO_8859_1));
        Files.write(icon.toPath(), "kept".getBytes(StandardCharsets.UTF_8));
        // A second save to an existing path leaves the file alone, as the marker text surviving it
        // shows.
        UBridge.SaveAppIcon2Png(icon.getPath());
        assertEquals("kept", new String(Files.readAllBytes(icon.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void verifyAppPassesTheOwnSignatureAndEndsTheAppOnAnother() {
        startApp();
        // Gives the package one fixed signature, so VerifyApp has a known certificate to compare.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[]{new Signature("30820122300d06092a864886f70d01010105000382010f00")};
        String own = "31:90:F4:ED:79:5E:36:63:13:AF:5D:B1:7F:B1:E4:0F:6F:2E:C1:E7";
        // ConsentTest.exitStatus gives null when the call did not end the process; with the
        // expected fingerprint VerifyApp returns "" and carries on.
        assertNull(ConsentTest.exitStatus(() -> assertEquals("", UBridge.VerifyApp(own))));
        // Changing only the first byte group makes the comparison fail, and the app ends with
        // status 0.
        assertEquals(Integer.valueOf(0), ConsentTest.exitStatus(() -> UBridge.VerifyApp(own.replace("31:", "32:"))));
    }

    @Test
    public void tapticImpactsVibrate10_20And30Ms() {
        startApp();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Light, medium and heavy impacts map to 10, 20 and 30 ms; the shadow keeps only the last
        // duration, so each is checked right after its call.
        UBridge.TapticImpactLight();
        assertEquals(10, shadowOf(vibrator).getMilliseconds());
        UBridge.TapticImpactMedium();
        assertEquals(20, shadowOf(vibrator).getMilliseconds());
        UBridge.TapticImpactHeavy();
        assertEquals(30, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void quitDialogCancelsOrFinishesAndTheBackKeyGoesToTheAppServices() {
        startApp();
        UBridge.QuitApp();
        AlertDialog quit = alert();
        assertEquals("确定要退出游戏吗？", shadowOf(quit).getMessage());
        // With debug off, the quit dialog hides its neutral button.
        assertEquals(View.GONE, quit.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        // Negative dismisses the dialog without finishing the activity; positive, below, finishes
        // it.
        click(quit, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(quit.isShowing());
        assertFalse(activity.isFinishing());

        UBridge.QuitApp();
        click(alert(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());

        // The log is cleared first so that only this back press counts; the key goes to the app
        // manager, which logs it under the HG-AppManager tag.
        ShadowLog.clear();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowLog.getLogsForTag("HG-AppManager").stream().anyMatch(log -> log.msg.equals("*** onKeyDown: yh")));
    }

    @Test
    public void debugStartInstallsTheHandlerShowsDebugAndQuitOffersIt() {
        // Switches debug on before start; startApp then shows a Debug dialog listing channel and
        // tag, and installs UniException as the default handler.
        ConsentTest.StringsApp.strings.put("debug", "on");
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passedOn = new ArrayList<>();
        // The handler in place before start is replaced by a recorder, so the test can see
        // UniException pass crashes on to the handler it found.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
        try {
            startApp();
            AlertDialog debug = alert();
            assertEquals("Debug", shadowOf(debug).getTitle());
            assertTrue(shadowOf(debug).getMessage().toString().contains("channel: yh_official\ntag: cn"));
            assertTrue(UBridge.IsAppDebug());

            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            // The handler installed is the UniException singleton itself.
            assertSame(UniException.getInstance(), handler);
            RuntimeException crash = new RuntimeException("crash");
            // Calling it directly hands the same exception, once, to the recorder it wraps.
            handler.uncaughtException(Thread.currentThread(), crash);
            assertEquals(List.of(crash), passedOn);

            UBridge.QuitApp();
            // In debug mode, the quit dialog's neutral button opens a new Debug dialog rather than
            // showing the first one again.
            click(alert(), DialogInterface.BUTTON_NEUTRAL);
            AlertDialog again = alert();
            assertNotSame(debug, again);
            assertEquals("Debug", shadowOf(again).getTitle());
        } finally {
            // The default handler is process-wide, so it is restored in finally; otherwise later
            // tests would inherit the recorder.
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }

    /** The texts of the page the game center shows, joined by "|". */
    private static String page(Dialog center) {
        List<String> texts = new ArrayList<>();
        collect(center.findViewById(R.id.gu_group_root), texts);
        return String.join("|", texts);
    }

    /**
     * Walks depth first in child order, so the texts join in layout order; views that are neither
     * text nor group add nothing.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void gameCenterOpensOnAccountSubPagesGoBackTabsSwitchAndOutsideCloses() {
        startApp();
        GameCenterDialog.showDialog(activity);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog center = ShadowDialog.getLatestDialog();
        // The account page is its heading followed by the four entries the loop below opens, in
        // the same order.
        String account = "账号|修改密码|绑定手机|实名认证|设置";
        assertEquals(account, page(center));

        int[] links = {R.id.gu_password_go, R.id.gu_phone_go, R.id.gu_realname_go, R.id.gu_setting_go};
        String[] subPages = {"返回|修改密码", "返回|绑定手机", "返回|实名认证", "返回|设置"};
        // Each link swaps the group root's content for a sub-page with a back entry; back restores
        // the account page, so every round starts from the same state.
        for (int i = 0; i < links.length; i++) {
            center.findViewById(links[i]).performClick();
            assertEquals(subPages[i], page(center));
            center.findViewById(R.id.gu_view_back).performClick();
            assertEquals(account, page(center));
        }

        // Tab btn1 shows a page with a single text, btn2 goes straight to the phone-binding
        // sub-page, and btn0 returns to the account page.
        center.findViewById(R.id.gu_group_btn1).performClick();
        assertEquals("客服", page(center));
        center.findViewById(R.id.gu_group_btn2).performClick();
        assertEquals("返回|绑定手机", page(center));
        center.findViewById(R.id.gu_group_btn0).performClick();
        assertEquals(account, page(center));

        // A tap on the empty area outside the panel closes the dialog after a delay; idling 500 ms
        // lets that delay pass.
        center.findViewById(R.id.gu_root_empty).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(center.isShowing());
    }

    @Test
    public void sharedDialogsCalledFromAnotherActivityOpenAnewOnIt() {
        startApp();
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // For both the game center and the real-name dialog, showing on a second activity must
        // build a new dialog rather than reuse the one bound to the first activity.
        for (Consumer<Activity> show : List.<Consumer<Activity>>of(GameCenterDialog::showDialog, RealNameDialog::show)) {
            show.accept(activity);
            shadowOf(Looper.getMainLooper()).idle();
            Dialog first = ShadowDialog.getLatestDialog();
            show.accept(other);
            shadowOf(Looper.getMainLooper()).idle();
            assertNotSame(first, ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void alertDialogExReportsOkAndCancelAndWithoutAnEventShowsOnlyOk() {
        startApp();
        List<String> chosen = new ArrayList<>();
        AlertDialogButtonEvent event = new AlertDialogButtonEvent() {
            @Override
            public void OK() {
                chosen.add("OK");
            }

            @Override
            public void Cancel() {
                chosen.add("Cancel");
            }
        };
        // The four-argument form shows default buttons, and positive reports OK.
        AlertDialogEx.show(activity, "Update", "A new version is out", event);
        click(alert(), DialogInterface.BUTTON_POSITIVE);
        // The six-argument form takes the button labels; negative reports Cancel and dismisses the
        // dialog.
        AlertDialogEx.show(activity, "Update", "A new version is out", "Now", "Later", event);
        AlertDialog later = alert();
        assertEquals("Later", later.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        click(later, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(later.isShowing());
        assertEquals(List.of("OK", "Cancel"), chosen);

        // Without an event, only the positive button shows, with the library's default label.
        AlertDialogEx.show(activity, "Notice", "Maintenance at 3:00");
        AlertDialog notice = alert();
        assertEquals(View.GONE, notice.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertEquals("确定", notice.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        click(notice, DialogInterface.BUTTON_POSITIVE);
        assertFalse(notice.isShowing());
    }
}
