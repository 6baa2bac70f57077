/*
 * Connects Google sign-in to the game's third-party login. Login opens the Google sign-in screen,
 * and the result that comes back through onActivityResult is turned into an account ID and ID
 * token that yhLogin sends to YHSDKAdapter under the "google" channel. A second One Tap path
 * builds its own client and request, and it reports back through the same onActivityResult routing
 * and the same yhLogin call. initServiceConfig must run before onCreate, and onCreate before
 * Login, because each reads state the earlier one sets. Sign-in API errors and backend errors end
 * in onLoginFailedCallback, and a backend success ends in onLoginSucceedCallback with the returned
 * user ID.
 */
package com.pririzo.googleplay;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.BeginSignInResult;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.android.gms.auth.api.identity.SignInCredential;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.JsonObject;
import com.pririzo.AppActivity;
import com.pririzo.baseservice.BaseAppService;
import com.pririzo.config.ServiceConfig;
import com.pririzo.core.SdkManager;
import com.pririzo.loginlib.callback.YHLoginCallback;
import com.pririzo.loginlib.response.YHLoginResponse;
import com.pririzo.yhtracklib.YHSDKAdapter;

public class GoogleApp extends BaseAppService {
    private static final String TAG = "HG-GoogleApp";
    /**
     * Channel string passed with every loginByThird call.
     */
    protected static String CHANNEL_NAME = "google";

    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Request codes that onActivityResult compares to route each returned result; the two must
     * stay distinct, or one flow's result would be parsed by the other flow's handler.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final int REQ_ONE_TAP = 778899;
    private AppActivity mActivity;

    private SignInClient oneTapClient;
    private BeginSignInRequest signInRequest;
    private GoogleConfig googleConfig;

    /**
     * @return priority
     */
    @Override
    public int Priority() {
        return 999;
    }

    @Override
    public void initServiceConfig(ServiceConfig appConfig) {
        super.initServiceConfig(appConfig);
        // Loads the "googleplay" section as GoogleConfig and also stores it as baseConfig, so the
        // isDebug checks below read this same object; its clientID is needed by both sign-in paths
        // built in onCreate.
        googleConfig = SdkManager.getInstance().getSDKConfig("googleplay", GoogleConfig.class);
        baseConfig = googleConfig;
    }

    /**
     * activity onCreate callback
     *
     * @param activity activity
     * @param savedInstanceState saved
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: " + googleConfig.clientID);
        // The cast requires the hosting activity to be an AppActivity and throws
        // ClassCastException otherwise; both init calls below read mActivity, so it must be set
        // first.
        mActivity = (AppActivity) activity;
        gpLoginInit();
        oneTapLoginInit();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results with any other request code are ignored here.
        if (requestCode == RC_SIGN_IN) {
            gpLoginResult(data);
        } else if (requestCode == REQ_ONE_TAP) {
            oneTapLoginResult(data);
        }
    }

    private void gpLoginInit() {
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestId()
                .requestIdToken(googleConfig.clientID)
                .build();
        // The client is bound to mActivity and reused by gpSignIn and gpSignOut.
        mGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso);
    }

    @Override
    public boolean Login(Activity activity) {
        Log.d(TAG, "Login: ");
        // The sign-in launch is posted to the UI thread and true is returned at once; the real
        // outcome arrives later through onActivityResult and the login callbacks.
        activity.runOnUiThread(this::gpSignIn);
        return true;
    }

    private void gpSignIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // Started from mActivity, so the result is delivered to that activity's onActivityResult
        // with RC_SIGN_IN.
        mActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void gpLoginResult(Intent data) {
        // The Task returned from this call is always completed, no need to attach
        // a listener.
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        try {
            Log.d(TAG, "gpLoginResult: successfully");
            // getResult throws ApiException when sign-in failed or was cancelled, which skips the
            // debug toast and yhLogin and goes straight to the catch block.
            GoogleSignInAccount account = task.getResult(ApiException.class);
            if (baseConfig.isDebug()) {
                // 显示当前 id 和 token
                String info = "id = " + account.getId() + "\n" + "token = " + account.getIdToken();
                Log.d(TAG, info);
                Toast.makeText(mActivity, info, Toast.LENGTH_LONG).show();
            }
            // Signed in successfully, log in to the game backend with the Google account.
            yhLogin(account.getId(), account.getIdToken());
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            String info = "signInResult:failed code=" + e.getStatusCode() + "," + e.getMessage();
            Log.e(TAG, info);
            if (baseConfig.isDebug()) {
                Toast.makeText(mActivity, info, Toast.LENGTH_LONG).show();
            }
            // The failure is reported with e.getMessage() after logging; the toast appears only in
            // debug mode.
            onLoginFailedCallback(e.getMessage());
        }
    }

    private void oneTapLoginInit() {
        // The One Tap client and request are built once here and reused by every oneTapSignIn
        // call.
        oneTapClient = Identity.getSignInClient(mActivity);
        signInRequest = BeginSignInRequest.builder()
                .setPasswordRequestOptions(BeginSignInRequest.PasswordRequestOptions.builder()
                        .setSupported(true)
                        .build())
                .setGoogleIdTokenRequestOptions(BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                        .setSupported(true)
                        // Your server's client ID, not your Android client ID.
                        .setServerClientId(googleConfig.clientID)
                        // Show all accounts on the device, not only previously used ones.
                        .setFilterByAuthorizedAccounts(false)
                        .build())
                .setAutoSelectEnabled(true)
                .build();
    }

    private void oneTapLoginResult(Intent data) {
        try {
            SignInCredential credential = oneTapClient.getSignInCredentialFromIntent(data);
            String idToken = credential.getGoogleIdToken();
            String username = credential.getId();
            String password = credential.getPassword();
            // These branches only log which kind of credential arrived; either way yhLogin below
            // receives the credential ID and the Google ID token, and that token is null when only
            // a password was returned.
            if (idToken != null) {
                // Got an ID token from Google. Use it to authenticate
                // with your backend.
                Log.d(TAG, "Got ID token.");
            } else if (password != null) {
                // Got a saved username and password. Use them to authenticate
                // with your backend.
                Log.d(TAG, "Got password.");
            }
            yhLogin(credential.getId(), credential.getGoogleIdToken());
        } catch (ApiException e) {
            // The status code only changes the log message; every case, including a user cancel,
            // ends in onLoginFailedCallback.
            switch (e.getStatusCode()) {
                case CommonStatusCodes.CANCELED:
                    Log.d(TAG, "One-tap dialog was closed.");
                    break;
                case CommonStatusCodes.NETWORK_ERROR:
                    Log.d(TAG, "One-tap encountered a network error.");
                    break;
                default:
                    Log.d(TAG, "Couldn't get credential from result."
                            + e.getLocalizedMessage());
                    break;
            }
            onLoginFailedCallback(e.getMessage());
        }
    }

    private void oneTapSignIn() {
        // Two-step flow: beginSignIn resolves asynchronously to a pending intent, which is then
        // launched so the picker's result comes back with REQ_ONE_TAP to oneTapLoginResult. Both
        // listeners are registered with mActivity, so they are dropped when it stops.
        oneTapClient.beginSignIn(signInRequest)
                .addOnSuccessListener(mActivity, new OnSuccessListener<BeginSignInResult>() {
                    @Override
                    public void onSuccess(BeginSignInResult result) {
                        try {
                            mActivity.startIntentSenderForResult(
                                    result.getPendingIntent().getIntentSender(), REQ_ONE_TAP,
                                    null, 0, 0, 0);
                        } catch (IntentSender.SendIntentException e) {
                            // A launch failure is only logged; no login callback fires, so the
                            // caller gets no result for this attempt.
                            Log.e(TAG, "Couldn't start One Tap UI: " + e.getLocalizedMessage());
                        }
                    }
                })
                .addOnFailureListener(mActivity, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // One Tap could not be started; only log the reason.
                        Log.e(TAG, "oneTapSignIn : " + e.getMessage());
                    }
                });
    }

    /**
     * Signs out of the Google account.
     */
    private void gpSignOut() {
        // The toast shows once sign-out finishes, whether or not the task succeeded, because
        // onComplete never checks the task.
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(mActivity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        Toast.makeText(mActivity, "signOut Complete!", Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void yhLogin(String uid, String auth_token) {
        Log.d(TAG, "yhLogin: " + uid);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("auth_token", auth_token);
        // The ID token travels in the JSON body as auth_token, and the Google account ID is passed
        // separately as the uid; onLoginSucceedCallback then reports the backend response's user
        // ID, not the Google ID.
        YHSDKAdapter.getInstance().loginByThird(mActivity, CHANNEL_NAME, uid, jsonObject, new YHLoginCallback() {
            @Override
            public void onSuccess(YHLoginResponse yhLoginResponse) {
                onLoginSucceedCallback(yhLoginResponse.getUserId());
            }

            @Override
            public void onError(Exception e) {
                onLoginFailedCallback(e.getMessage());
            }
        });
    }
}
