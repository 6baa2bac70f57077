/*
 * Shows a privacy policy screen before handing off to a launcher activity named in manifest
 * metadata, skipping it when the policy type is empty or "-1" or the user already agreed. onCreate
 * reads the type and URL from resources, hides the root view and calls SetPrivacyText. That method
 * fetches the policy text on a background thread, falls back to a bundled asset, then appends the
 * text and reveals the root on the UI thread. Agreeing runs requestActivity, which may ask for
 * READ_PHONE_STATE once before launchActivity saves agreement, starts the target activity and
 * finishes. Permission results are forwarded to UsesPermission.
 */
package com.pririzo.privacy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.support.Main;
import com.pririzo.activity.R;
import com.pririzo.permission.Permission;
import com.pririzo.permission.UsesPermission;
import com.pririzo.util.OKHTTPTool;
import com.pririzo.util.RUtil;
import com.pririzo.util.UserData;

import java.util.ArrayList;

public class GamePrivacyActivity extends Activity {
    TextView textView;

    private static final String TAG = "HG-GamePrivacyActivity";

    /**
     * Picks the asset file and fallback URL in SetPrivacyText; the switch handles values "0"
     * through "5".
     */
    String privacyType;
    String privacyUrl;
    String text = null;
    /**
     * Base name of the bundled fallback text; ".txt" is appended when the asset is read.
     */
    String privacyFileName="privacy_gamesuion";
    /**
     * Kept so launchActivity can interrupt the fetch when the user moves on.
     */
    Thread getTextThread;

    private void SetPrivacyText() {
        // Unknown types keep the default file name and the configured URL
        switch (privacyType){
            case "0":
                privacyFileName = "privacy_gamesuion";
                if(TextUtils.isEmpty(privacyUrl)) privacyUrl = "https://www.studio-one.example/cn/PrivacyPolicy.html";
                break;
            case "1":
                privacyFileName = "privacy_funtohit";
                if(TextUtils.isEmpty(privacyUrl))privacyUrl = "https://www.studio-two.example/cn/PrivacyPolicy.html";
                break;
            case "2":
                privacyFileName = "privacy_hellogames";
                if(TextUtils.isEmpty(privacyUrl))privacyUrl = "https://www.studio-three.example/cn/PrivacyPolicy.html";
                break;
            case "3":
                privacyFileName = "privacy_nbillion";
                if(TextUtils.isEmpty(privacyUrl))privacyUrl = "http://www.studio-four.example/cn/PrivacyPolicy.html";
                break;
            case "4":
                privacyFileName = "privacy_huacai";
                if(TextUtils.isEmpty(privacyUrl))privacyUrl = "https://www.studio-one.example/other/game/PrivacyPolicy.html";
                break;
            case "5":
                privacyFileName = "privacy_vivo_ds";
                // Type "5" has no fallback URL, so unless one is configured the thread skips the
                // network and reads the asset directly.
                if(TextUtils.isEmpty(privacyUrl))privacyUrl =null;
                break;
        }

        // Both values are saved through UserData after the switch, so privacy_url holds the
        // resolved URL rather than the raw resource.
        UserData.setLocalData("user_url",RUtil.getString("user_url"));
        UserData.setLocalData("privacy_url",privacyUrl);

        Log.d(TAG, "SetPrivacyText: URL "+privacyUrl);
        getTextThread = new Thread(()->{
            if(!TextUtils.isEmpty(privacyUrl)){
                try
                {
                    text = OKHTTPTool.getHTML(privacyUrl);//通过url获取网络中隐私条款文字
                }
                catch (Exception ex)
                {
                    Log.e(TAG, "SetPrivacyText ex: ",ex );
                }
            }
            // An empty result covers both a failed fetch and an empty response, so the asset is
            // used in either case.
            if(TextUtils.isEmpty(text))//如果获取网络中隐私条款文字为空
            {
                text = RUtil.getFromAssets(this, privacyFileName+".txt");//获取本地隐私条款文字
                Log.d(TAG, "SetPrivacyText: 使用本地");
            }else{
                Log.d(TAG, "SetPrivacyText: 使用网络");
            }

            // View changes must run on the main thread; the root becomes visible only after the
            // text has been appended.
            runOnUiThread(() -> {
                textView.append(text);
                findViewById(R.id.privacy_root).setVisibility(View.VISIBLE);
            });
        });
        getTextThread.start();
    }

    private void launchActivity(String activityName) {
        // The field is null when onCreate skipped the privacy screen, hence the check.
        if(getTextThread != null)
            getTextThread.interrupt();
        // Posted to the UI thread so it works from whichever thread calls it; saving agreement
        // first makes onCreate skip the screen on the next launch, and the incoming intent data is
        // passed on to the target.
        runOnUiThread(() -> {
            UserData.getInstance().setAgreement(true);
            UserData.getInstance().writeData();
            Intent intent = new Intent();
            intent.setClassName(this.getPackageName(), activityName);
            intent.setData(getIntent().getData());
            startActivity(intent);
            finish();
        });
    }

    private void requestActivity(String activityName) {
        // Asks only when the resource is not "off" and the permission was never requested; both
        // callbacks set the flag and continue, so a denial never blocks the launch.
        if (!RUtil.getString("READ_PHONE_STATE").equals("off") && !UserData.getInstance().isReq_READ_PHONE_STATE())
        {
            new UsesPermission(this, Permission.READ_PHONE_STATE) {
                @Override
                protected void onFalse(ArrayList<String> granted, ArrayList<String> denied, ArrayList<String> deniedForever) {
                    Log.d(TAG, "onFalse: READ_PHONE_STATE");
                    UserData.getInstance().setReq_READ_PHONE_STATE(true);
                    launchActivity(activityName);
                }
                @Override
                protected void onTrue(ArrayList<String> granted) {
                    Log.d(TAG, "onTrue: READ_PHONE_STATE");
                    UserData.getInstance().setReq_READ_PHONE_STATE(true);
                    launchActivity(activityName);
                }
            };
        } else {
            launchActivity(activityName);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Main.Start(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_privacy);
        String activityName = RUtil.getInstance().GetMetaString("yh.unityLauncherActivity");
        Log.d(TAG, "onCreate: " + activityName);
        textView = findViewById(R.id.privacy_text);
        privacyType = RUtil.getString("privacy_type");
        privacyUrl = RUtil.getString("privacy_url");
        // For example, a type of "-1" or a stored agreement goes straight to the else branch and
        // launches without showing any text.
        if(!"".equals(privacyType) && !privacyType.equals("-1") && !UserData.getInstance().isAgreement()) {
            findViewById(R.id.privacy_root).setVisibility(View.GONE);

            SetPrivacyText();

            findViewById(R.id.privacy_button_agree).setOnClickListener(view -> {
                Log.d(TAG, "privacy: 同意");
                requestActivity(activityName);
            });
            findViewById(R.id.privacy_button_disagree).setOnClickListener(view -> {
                Log.d(TAG, "privacy: 拒绝");
                finish();
                // Ends the whole process after finishing, rather than just closing this screen.
                System.exit(0);
            });
        } else {
            launchActivity(activityName);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets UsesPermission deliver the result to the pending request's onTrue or onFalse.
        UsesPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
