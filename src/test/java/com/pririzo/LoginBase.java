/*
 * Gives the login tests ways to act like a user: find dialogs among Robolectric's shown dialogs,
 * type into and tap their views, then wait for toasts and for the Unity callbacks collected in the
 * unity list. Work done by the SDK and the server is awaited through waitFor and settle, never
 * assumed finished. Calling clearUnity before an action makes loginResult read only that action's
 * callback. appKey and accountOn change how the running SDK and activity behave for the rest of a
 * test.
 */
package com.pririzo;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Looper;
import android.widget.TextView;

import com.pririzo.loginlib.YHLogin;
import com.pririzo.loginlib.callback.YHCallback;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/** What the login tests share: the dialogs as a user sees and taps them, toasts, Unity messages. */
abstract class LoginBase extends AppTestBase {
    /**
     * App id and signing key the test server accepts; appKey(KEY) restores them after a wrong key.
     */
    static final String APP = "10001", KEY = "yh-app-key-10001";

    /** The newest showing dialog of that class, or null. */
    static <D extends Dialog> D showing(Class<D> cls) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches newest first and skips dismissed dialogs, so a dialog shown again is found
        // rather than an older closed one.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (cls.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
                return cls.cast(shown.get(i));
            }
        }
        return null;
    }

    /** Waits for a dialog of that class to show. */
    static <D extends Dialog> D dialog(Class<D> cls) {
        waitFor(cls.getSimpleName(), () -> showing(cls) != null);
        // Looks again after the wait, because waitFor returns no value.
        return showing(cls);
    }

    /** Waits until no dialog of that class shows (a LoginDialog fades out for 200 ms first). */
    static void closed(Class<? extends Dialog> cls) {
        waitFor(cls.getSimpleName() + " closed", () -> {
            // Each check advances the looper clock by 50 ms, so an animated dismissal can finish
            // while the test waits.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return showing(cls) == null;
        });
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, without key events, as if it were pasted.
     */
    static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Lets the click's posted and background work run before the caller checks anything.
        settle();
    }

    static void toast(String text) {
        // Only the latest toast counts, so a matching toast already replaced by another one does
        // not satisfy the wait.
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void clearUnity() {
        // Other threads write to the unity list, so every access locks on it.
        synchronized (unity) {
            unity.clear();
        }
    }

    /** Logs in through the bridge as the game does and gives what Unity got: "callback_… message". */
    static String login() {
        clearUnity();
        UBridge.Login();
        return loginResult();
    }

    /** The first login callback Unity got since clearUnity(). */
    static String loginResult() {
        // A one-element array lets the lambda hand out what it found.
        String[] found = new String[1];
        waitFor("a login callback", () -> {
            synchronized (unity) {
                // Takes the first loginSucceed or loginFailed line and ignores every other Unity
                // message.
                unity.stream().filter(line -> line.startsWith("callback_login")).findFirst().ifPresent(line -> found[0] = line);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The key the SDK signs its requests with ("wrong": the server refuses them). */
    void appKey(String key) {
        // Re-initialises the login singleton with the same app id and the given key.
        YHLogin.getInstance().init(APP, key, activity);
    }

    /** The SMS code the server sent to that phone after the dialog's "get code" button. */
    static String smsCode(String phone) {
        // Polls until the server has recorded a code for that phone, then reads it.
        waitFor("sms code for " + phone, () -> server.lastSmsCode(phone) != null);
        return server.lastSmsCode(phone);
    }

    /** YHLogin.bindPhone's answer: "ok …" or "error …". */
    String bindPhone() {
        String[] answer = new String[1];
        // The callback fills answer; settle must let it run, and the assertion fails when no
        // answer came.
        YHLogin.getInstance().bindPhone(activity, new YHCallback() {
            @Override
            public void onSuccess(String data) {
                answer[0] = "ok " + data;
            }

            @Override
            public void onError(Exception e) {
                answer[0] = "error " + e.getMessage();
            }
        });
        settle();
        assertNotNull(answer[0]);
        return answer[0];
    }

    /** A build whose `account` string is "on" (account login): the activity reads it so. */
    void accountOn() {
        Resources res = activity.getResources();
        int id = res.getIdentifier("account", "string", activity.getPackageName());
        // Swaps the activity's Resources for one that answers "on" for the account string and
        // delegates every other id, so the activity runs in account mode without a changed
        // resource file.
        ReflectionHelpers.setField(activity, "mResources",
                new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
                    @Override
                    public String getString(int resId) {
                        return resId == id ? "on" : super.getString(resId);
                    }
                });
    }
}
