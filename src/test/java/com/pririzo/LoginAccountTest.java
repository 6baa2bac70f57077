/*
 * Plays one player's account-login story across three tests that share static state and the
 * server's accounts. t1 creates a guest and keeps its id in userId, t2 reopens the game on that
 * account and binds a phone, and t3 meets the account online on another device and logs in by SMS.
 * Ordering by name puts them in the sequence t1, t2, t3, and each depends on what the previous one
 * left. openGame starts the activity in account mode; reopen destroys it first, so the SDK sees
 * another opening.
 */
package com.pririzo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pririzo.core.util.LocalData;
import com.pririzo.loginlib.view.BoxDialog;
import com.pririzo.loginlib.view.LoginDialog;
import com.pririzo.tracklib.R;
import com.pririzo.util.UserData;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Account login (`account` "on"): the login dialog, phone binding, and an account logged in
 * elsewhere. The methods run in order on one process's SDK state, as one player's days would.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginAccountTest extends LoginBase {
    static final String PHONE = "13800138000";
    /**
     * Set by t1's guest login and expected by t2 and t3; it is static so that it survives between
     * test instances.
     */
    static String userId;

    /** Each method starts with fresh preferences: keep this device's id. */
    @Before
    public void sameDevice() {
        LocalData.setUserLocalData(null, "yh_device", "uuid", "this-device");
    }

    void openGame() {
        startApp();
        accountOn();
    }

    void reopen() {
        // Destroys the running activity before starting a new one, so the next login counts as a
        // further opening.
        controller.pause().stop().destroy();
        openGame();
    }

    /** Types the phone, asks for a code, types the code the server sent, ticks the agreement, taps OK. */
    static void enterSmsCode(LoginDialog dialog) {
        type(dialog, R.id.yh_login_phoneNumber, PHONE);
        tap(dialog, R.id.yh_login_codebtn);
        toast("验证码获取成功请注意查收");
        type(dialog, R.id.yh_login_code, smsCode(PHONE));
        tap(dialog, R.id.yh_login_check);
        // Cleared right before OK, so the next login callback is the one this tap caused.
        clearUnity();
        tap(dialog, R.id.yh_login_ok);
    }

    @Test
    public void t1LoginDialogChecksInputRefusalFailsGuestLogsIn() {
        openGame();
        UBridge.Login();
        LoginDialog login = dialog(LoginDialog.class);
        assertEquals("用户登录", text(login, R.id.yh_login_title));
        // A ten-digit number is refused before any code is requested.
        type(login, R.id.yh_login_phoneNumber, "1380013800");
        tap(login, R.id.yh_login_codebtn);
        toast("手机号码有误");
        type(login, R.id.yh_login_phoneNumber, PHONE);
        // A three-digit code is refused; four digits pass that check, but the unticked agreement
        // still blocks the login.
        type(login, R.id.yh_login_code, "123");
        tap(login, R.id.yh_login_ok);
        toast("验证码错误");
        type(login, R.id.yh_login_code, "1234");
        tap(login, R.id.yh_login_ok);
        toast("请先同意用户隐私协议");

        tap(login, R.id.yh_login_check);
        // With a wrong signing key the server refuses, the guest login shows an error box, and
        // closing it reports the server's message to Unity as loginFailed.
        appKey("wrong");
        tap(login, R.id.yh_login_guest);
        BoxDialog box = dialog(BoxDialog.class);
        assertEquals("游客登录失败 error : sign error", text(box, R.id.yh_box_text));
        clearUnity();
        tap(box, R.id.yh_box_no);
        assertEquals("sign error", unityMessage("callback_loginFailed"));
        closed(LoginDialog.class);

        // With the key restored and the agreement ticked, the guest login succeeds, and the id
        // Unity gets becomes userId.
        appKey(KEY);
        UBridge.Login();
        login = dialog(LoginDialog.class);
        tap(login, R.id.yh_login_check);
        clearUnity();
        tap(login, R.id.yh_login_guest);
        userId = unityMessage("callback_loginSucceed");
        toast("\t用户\"" + userId + "\"，欢迎您！");
        closed(LoginDialog.class);
    }

    /** The guest of t1 has no phone: YHApp shows the bind page on a new day's second opening. */
    @Test
    public void t2BindPageOnANewDaysSecondOpening() {
        openGame();
        String first = login();
        assertEquals("callback_loginSucceed " + userId, first);
        assertNull("a new day's first opening", showing(LoginDialog.class));
        reopen();
        assertEquals(first, login());
        assertNull("the same day's second opening", showing(LoginDialog.class));

        // The stored day is set back, so Login after this reopening shows the bind page, as the
        // loop checks.
        UserData.setLocalData("sdk_day", "2000-01-01");
        reopen();
        // Guest, close and OK each leave the bind page, and all three still log in the same
        // account; only OK binds the phone, by SMS.
        for (int button : new int[]{R.id.yh_login_guest, R.id.yh_login_close, R.id.yh_login_ok}) {
            clearUnity();
            UBridge.Login();
            LoginDialog bind = dialog(LoginDialog.class);
            assertEquals("账号绑定", text(bind, R.id.yh_login_title));
            if (button == R.id.yh_login_ok) {
                enterSmsCode(bind);
            } else {
                tap(bind, button);
            }
            assertEquals(first, loginResult());
            closed(LoginDialog.class);
        }
        // Once the phone is bound, a second bind is refused with a message naming the phone.
        assertEquals("error 账号已绑定:" + PHONE, bindPhone());
    }

    /** The account's online device is not this one: the token login asks to switch account. */
    @Test
    public void t3LoggedInElsewhereSwitchesToTheLoginDialog() {
        openGame();
        // Changes this device's id, so the server sees the account online elsewhere.
        LocalData.setUserLocalData(null, "yh_device", "uuid", "new-device");
        UBridge.Login();
        BoxDialog box = dialog(BoxDialog.class);
        assertEquals("该账号已经在其他地方登陆，登录设备：Android", text(box, R.id.yh_box_text));
        tap(box, R.id.yh_box_yes);
        LoginDialog login = dialog(LoginDialog.class);
        assertEquals("用户登录", text(login, R.id.yh_login_title));
        // Until the new login completes, binding reports not logged in.
        assertEquals("error 未登录", bindPhone());

        // The SMS login with the phone bound in t2 gives back the same user id.
        enterSmsCode(login);
        assertEquals(userId, unityMessage("callback_loginSucceed"));
        toast("登录成功 uid:" + userId);
        closed(LoginDialog.class);
    }
}
