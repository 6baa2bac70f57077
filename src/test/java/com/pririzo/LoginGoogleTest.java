/*
 * Checks login in the Google Play build. The SDK is initialised from the Google Play config file,
 * so Login starts a Google sign-in screen for a result, and the test answers that screen through
 * the activity shadow. A cancelled answer gives loginFailed with the sign-in message. An accepted
 * answer, with a test account set on GoogleSignIn, logs in at the server and stores google as the
 * channel.
 */
package com.pririzo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.pririzo.core.SdkManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The Google Play build: GoogleApp (priority 999) takes Login. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LoginGoogleTest extends LoginBase {

    /** Logs in and answers the sign-in screen GoogleApp starts with that result code. */
    String signIn(int resultCode) {
        clearUnity();
        UBridge.Login();
        settle();
        // Login must have started the sign-in screen with request code 9001; the chosen result
        // code is then fed back to the activity.
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9001, screen.requestCode);
        shadowOf(activity).receiveResult(screen.intent, resultCode, new Intent());
        return loginResult();
    }

    @Test
    public void googleSignInFailsWithItsMessageAndLogsInAtTheServerAsGoogle() throws Exception {
        // The config is applied before the application exists; LazyApplication defers creating the
        // application until getApplication, which then creates it under this config.
        SdkManager.getInstance().initWithConfig(new String(
                Files.readAllBytes(Paths.get("stubs/sdk_config_googleplay.json")), StandardCharsets.UTF_8));
        RuntimeEnvironment.getApplication();
        startApp();
        assertEquals("callback_loginFailed 16: Sign in canceled (no Google account)", signIn(Activity.RESULT_CANCELED));

        GoogleSignIn.setTestAccount("g-1001", "id-token-1");
        String first = signIn(Activity.RESULT_OK);
        // The user id Unity gets equals the one stored for the game.
        assertEquals("callback_loginSucceed " + UBridge.GetKeyValueFromNativeCode("yh_user_id"), first);
        assertEquals("google", UBridge.GetKeyValueFromNativeCode("yh_app_channel"));
        assertEquals(APP, UBridge.GetKeyValueFromNativeCode("yh_app_id"));
        // The server keys the account by the Google id: another Google account is another user.
        GoogleSignIn.setTestAccount("g-1002", "id-token-2");
        String second = signIn(Activity.RESULT_OK);
        assertTrue(second, second.startsWith("callback_loginSucceed ") && !second.equals(first));
    }
}
