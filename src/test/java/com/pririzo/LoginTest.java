/*
 * Runs silent login in the default build across a simulated restart. The first start creates an
 * account and stores the user id, token, app id, version and channel, where
 * GetKeyValueFromNativeCode reads them. The second start resets the login singleton and YHApp's
 * flags and logs in again by the stored token. A wrong key then makes the login fail.
 */
package com.pririzo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.pririzo.config.AppInfoUtils;
import com.pririzo.core.SdkManager;
import com.pririzo.loginlib.YHLogin;
import com.pririzo.yhtracklib.YHApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** Silent login (the default build: `account` is "off"). */
public class LoginTest extends LoginBase {

    @Test
    public void silentLoginStoresTheUserAndTheNextStartLogsInByTheStoredToken() {
        // The activity is built but not created, so the SDK is uninitialised and Login returns
        // false at once.
        Activity early = Robolectric.buildActivity(Activity.class).get();
        assertFalse("Login before the SDK is initialised", SdkManager.getInstance().getAppManager().Login(early));

        startApp();
        String first = login();
        // loginSucceed carries a decimal user id.
        assertTrue(first, first.matches("callback_loginSucceed \\d+"));
        String userId = first.substring("callback_loginSucceed ".length());
        String token = UBridge.GetKeyValueFromNativeCode("yh_user_token");
        assertNotNull(token);
        assertEquals(YHLogin.token(), token);
        assertEquals(userId, UBridge.GetKeyValueFromNativeCode("yh_user_id"));
        assertEquals(APP, UBridge.GetKeyValueFromNativeCode("yh_app_id"));
        assertEquals(AppInfoUtils.getVersionName(activity), UBridge.GetKeyValueFromNativeCode("yh_app_version"));
        assertEquals("yh_official", UBridge.GetKeyValueFromNativeCode("yh_app_channel"));

        // A second start: a new process knows only what was stored. The account creation would
        // give a new token; the token login keeps the stored one.
        controller.pause().stop().destroy();
        // Clearing the singleton and YHApp's running and init flags makes startApp initialise
        // everything again, while stored preferences remain.
        ReflectionHelpers.setStaticField(YHLogin.class, "yhLogin", null);
        ReflectionHelpers.setStaticField(YHApp.class, "isRunning", false);
        ReflectionHelpers.setStaticField(YHApp.class, "isInit", false);
        startApp();
        assertEquals(first, login());
        assertEquals(token, UBridge.GetKeyValueFromNativeCode("yh_user_token"));

        // The server refuses (wrong key): the token login and the account creation fail.
        appKey("wrong");
        assertEquals("callback_loginFailed sign error", login());
    }
}
