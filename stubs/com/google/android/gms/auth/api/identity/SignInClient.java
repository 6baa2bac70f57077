// Stand-in for Google Identity's SignInClient (com.google.android.gms.auth.api.identity), not the
// real library: One Tap signs no one in unless a test set an account (GoogleSignIn.setTestAccount);
// beginSignIn always fails, since the stand-in has no One Tap UI.
package com.google.android.gms.auth.api.identity;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;

public class SignInClient {
    SignInClient() {
    }

    public Task<BeginSignInResult> beginSignIn(BeginSignInRequest request) {
        return Task.forException(new ApiException(CommonStatusCodes.CANCELED, "One Tap is not available"));
    }

    /**
     * The intent is never read here; the real client decodes the signed-in credential from it.
     */
    public SignInCredential getSignInCredentialFromIntent(Intent data) throws ApiException {
        GoogleSignInAccount account = GoogleSignIn.testAccount();
        if (account == null) {
            throw new ApiException(CommonStatusCodes.CANCELED, "Sign in canceled (no Google account)");
        }
        return new SignInCredential(account.getId(), account.getIdToken());
    }
}
