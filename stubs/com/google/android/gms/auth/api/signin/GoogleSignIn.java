// Stand-in for Google Sign-In's GoogleSignIn (com.google.android.gms.auth.api.signin), not the
// real library: it signs no one in unless a test set an account (setTestAccount); otherwise the
// result of a sign-in intent is a failed task with an ApiException.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    private static final String TAG = "GoogleSignInStandIn";
    private static volatile GoogleSignInAccount testAccount;

    private GoogleSignIn() {
    }

    /** Test hook (only tests call it): the account every later sign-in gives; null id clears it. */
    public static void setTestAccount(String id, String idToken) {
        testAccount = id == null ? null : new GoogleSignInAccount(id, idToken);
    }

    /** The account a test set, or null; read by the One Tap stand-in (SignInClient). */
    public static GoogleSignInAccount testAccount() {
        return testAccount;
    }

    /**
     * The activity and options are ignored here; the real client follows the options, such as an
     * ID-token request.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /**
     * Only whether data is null is read; the real library reads the sign-in result from the
     * intent's contents.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = testAccount;
        if (account != null) {
            Log.d(TAG, "signed in: " + account.getId());
            return Task.forResult(account);
        }
        ApiException failure = data == null
                ? new ApiException(CommonStatusCodes.SIGN_IN_REQUIRED, "Sign in required (no result)")
                : new ApiException(CommonStatusCodes.CANCELED, "Sign in canceled (no Google account)");
        Log.d(TAG, "sign-in failed: " + failure.getMessage());
        return Task.forException(failure);
    }
}
