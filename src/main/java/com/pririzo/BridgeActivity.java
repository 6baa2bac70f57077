/*
 * Serves as the Android side of a Unity game bridge: an abstract activity built on the Unity
 * player activity that offers device, clipboard, sharing, install, email, icon and key-value
 * helpers, while subclasses supply login, ads, tracking and quitting. On creation it reads the
 * debug setting, lets the window draw into the display cutout on newer Android, and then registers
 * itself with UBridge so that Unity's static calls reach this instance. State lives in
 * per-instance fields: a string map written by Unity and by setChannelUserInfo, a product id list
 * filled by SyncNetIapProducts, and a lazily inflated ad view that banner visibility depends on.
 * Results flow back to Unity through SendMessageToUnity.
 */
package com.pririzo;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.content.FileProvider;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.pririzo.activity.R;
import com.pririzo.config.AppInfoUtils;
import com.pririzo.debug.DebugDialog;
import com.pririzo.debug.UniException;
import com.pririzo.permission.Permission;
import com.pririzo.permission.UsesPermission;
import com.pririzo.util.RUtil;
import com.pririzo.util.UserData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class BridgeActivity extends UnityPlayerActivity {
    private static final String TAG = "HG-BridgeActivity";
    /**
     * Set only in onCreate, when the config value "debug" equals "on"; read back through
     * IsAppDebug.
     */
    private boolean app_debug = false;
    /**
     * Holds the product ids from the last SyncNetIapProducts call; getIabSkus hands out this same
     * list, so callers see later replacements.
     */
    private ArrayList<String> mIabSkus = new ArrayList<>();
    /**
     * String store shared by SetKeyValue2NativeCode, GetKeyValueFromNativeCode and
     * setChannelUserInfo; a key that was never set reads as null.
     */
    private HashMap<String, String> gameKeyValues = new HashMap<>();

    public void AddProgressionEvent(int world, String level, String score, String times) {

    }

    public abstract Activity GetAppActivity();

    public String GetAppName() {
        return RUtil.getInstance().getString(this, "app_name");
    }

    public String GetChannel() {
        return RUtil.getString("channel");
    }

    /**
     * Returns the text of the first clip item, or an empty string when there is no clipboard
     * service, no clip, no item, or an item without text, so callers never get null.
     */
    public String GetClipBoardStr() {
        ClipboardManager clipboard = (ClipboardManager) mUnityPlayer.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            ClipData clipData = clipboard.getPrimaryClip();
            if (clipData != null && clipData.getItemCount() > 0) {
                ClipData.Item item = clipData.getItemAt(0);
                if (item != null && item.getText() != null) {
                    return item.getText().toString();
                }
            }
        }
        return "";
    }

    public abstract String GetDeviceInformation();

    /**
     * Returns null, not an empty string, for a key that was never set.
     */
    public String GetKeyValueFromNativeCode(String key) {
        return gameKeyValues.get(key);
    }

    public String GetPrivacyPolicyUrl() {
        // Prefers the locally stored "privacy_url" value and falls back to the built-in default
        // page.
        return UserData.getLocalData("privacy_url", "https://www.studio.example/cn/PrivacyPolicy.html");
    }

    public void GetRealNameVerifiedInfo() {

    }

    /**
     * Reports available system memory in whole mebibytes; availMem is in bytes and both divisions
     * truncate, so 3,221,225,472 bytes gives 3072, and anything under 1 MiB gives 0.
     */
    public int GetRemianMemory() {
        ActivityManager mgr = (ActivityManager) mUnityPlayer.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        mgr.getMemoryInfo(info);
        return (int) (info.availMem / 1024 / 1024);
    }

    public String GetTag() {
        return RUtil.getString("tag");
    }

    public String GetTermsofServiceUrl() {
        // Reads the stored "user_url" value; the fallback is the same default page used for the
        // privacy policy.
        return UserData.getLocalData("user_url", "https://www.studio.example/cn/PrivacyPolicy.html");
    }

    /**
     * Builds a device id as the MD5 digest of ANDROID_ID, written as 32 lowercase hex characters.
     * Any failure, such as a null ANDROID_ID making getBytes throw, yields an empty string.
     */
    public String GetUDID() {
        try {
            String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            //得到一个MessageDigest对象
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(androidId.getBytes("UTF-8"));

            //把每一个byte做一个与运算 0xff;
            StringBuilder builder = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                //补0
                int value = b & 0xff;
                // Integer.toHexString drops the leading zero, so a byte of 0x0a would become "a"
                // without this pad; padding keeps every byte at two characters.
                if (value < 0x10)
                    builder.append("0");
                builder.append(Integer.toHexString(value));
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public abstract void HideBanner();

    public void HideNativeAd() {

    }

    /**
     * Null or empty paths return at once. Otherwise the install intent is built in the onTrue
     * override of a UsesPermission subclass tied to REQUEST_INSTALL_PACKAGES, and it is posted to
     * the UI thread.
     */
    public void InstallApk(final String apkPath) {
        Log.d(TAG, "InstallApk: " + apkPath);
        if (apkPath == null || apkPath.equals("")) {
            return;
        }
        new UsesPermission(this, Permission.REQUEST_INSTALL_PACKAGES) {
            @Override
            protected void onTrue(ArrayList<String> permissions) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        File file = new File(apkPath);
                        // From Android N on, plain file URIs may not be handed to other apps. A
                        // FileProvider content URI is used instead, with the authority "package
                        // name + .fileprovider", which must match a provider declared in the
                        // manifest, and the installer gets temporary read access.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Uri data = FileProvider.getUriForFile(BridgeActivity.this, BridgeActivity.this.getPackageName() + ".fileprovider", file);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setDataAndType(data, "application/vnd.android.package-archive");
                        } else {
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                        }
                        startActivity(intent);
                    }
                });
            }
        };
    }

    public boolean IsAppDebug() {
        return this.app_debug;
    }

    public abstract boolean IsIncentivizedAdAvailableForTag(String tag);

    public abstract boolean IsInterstitialAdAvailableForTag(String tag);

    public boolean IsLeaderboardSupported() {
        return false;
    }

    public boolean IsNativeAdReady() {
        return false;
    }

    public abstract void Login();

    public abstract void QuitApp();

    /**
     * Shows a quit confirmation on the given activity. Confirm finishes that activity and cancel
     * only closes the dialog. A neutral Debug button that opens DebugDialog is added only when
     * AppActivity's instance reports debug mode.
     */
    public final void QuitAppByDebug(final Activity activity) {
        Log.d(TAG, "QuitAppByDebug: " + AppActivity.appActivity().IsAppDebug());
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.yh_title_message));
        builder.setMessage(activity.getString(R.string.yh_title_quit));
        builder.setNegativeButton(activity.getString(R.string.yh_title_cancel), null);
        builder.setPositiveButton(activity.getString(R.string.yh_title_confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    activity.finish();
                }
            }
        });
        if (AppActivity.appActivity().IsAppDebug()) {
            builder.setNeutralButton("Debug", (dialog, which) -> {
                DebugDialog.launch(activity);
            });
        }
        builder.show();
    }

    /**
     * Opens the configured "app_rate_url" in a viewing app; any exception, such as a missing value
     * or no app to handle the link, is only logged.
     */
    public void RateByUrl() {
        try {
            String rateUrl = RUtil.getString("app_rate_url");
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(rateUrl)));
        } catch (Exception e) {
            Log.d(TAG, "RateByUrl: " + e.getMessage());
        }
    }

    public void RegisterAntiAddictionService() {

    }

    public void ReportScoreToLeaderboard(long score, String leaderboardId) {

    }

    public void RequestBuy(final Activity activity, String productId, String currencyCode, String price, boolean consumable) {
        Log.d(TAG, "RequestBuy: " + productId + "," + currencyCode + "," + price + "," + consumable);
    }

    public void RequestConsume(String productId) {

    }

    public void RestoreBuy() {
        Log.d(TAG, "Do RequestRestore: ");
    }

    /**
     * Writes the app icon as a PNG at quality 100 only when nothing exists at path yet. An
     * existing file is left untouched, and write errors are printed but not rethrown.
     */
    public void SaveAppIcon2Png(String path) {
        Log.d(TAG, "SaveAppIcon2Png: " + path);
        Bitmap bitmap = AppInfoUtils.getIconBitmap(this);
        File file = new File(path);
        if (!file.exists()) {
            try {
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "SaveAppIcon2Png: 完成");
        }
    }

    /**
     * Offers a chooser for a plain-text send with a single recipient; the chosen app decides how
     * the subject and body are used.
     */
    public void SendEmail(String subject, String to, String text) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        i.putExtra(Intent.EXTRA_TEXT, text);
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        i.setType("text/plain");
        startActivity(Intent.createChooser(i, getString(R.string.yh_title_mail)));
    }

    public void SendMessageToUnity(String method, String message) {
        // Routes the call to the Unity object "__yhapplication__"; a null message is sent as an
        // empty string.
        UnityPlayer.UnitySendMessage("__yhapplication__", method, message == null ? "" : message);
    }

    /**
     * Created lazily by getAdView; SetBannerVisible expects it to exist already.
     */
    private View adView;

    /**
     * Requires getAdView to have run first. GONE, unlike INVISIBLE, also releases the banner's
     * layout space.
     */
    public void SetBannerVisible(boolean visibility) {
        if (visibility) {
            adView.findViewById(R.id.bannerContainer).setVisibility(View.VISIBLE);
        } else {
            adView.findViewById(R.id.bannerContainer).setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the primary clip with plain text under a null label; GetClipBoardStr can read it
     * back.
     */
    public void SetClipBoardStr(String text) {
        ClipboardManager clip = (ClipboardManager) mUnityPlayer.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    public void SetKeyValue2NativeCode(String key, String value) {
        gameKeyValues.put(key, value);
    }

    /**
     * Picks the share mode from the inputs. When both are null, nothing happens. A null or empty
     * path, or a path that is not an existing regular file, gives a text share. An existing file
     * is attached as an image stream, under the same Android N FileProvider rule as InstallApk.
     * Text is added only when non-empty.
     */
    public void Share(String text, String path) {
        if (text == null && path == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (path == null || path.equals("")) {
            intent.setType("text/plain");
        } else {
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri data = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
                    intent.putExtra(Intent.EXTRA_STREAM, data);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                }
                intent.setType("image/*");
            } else {
                // Without the file, the text alone is shared.
                intent.setType("text/plain");
            }
        }
        if (text != null && !text.equals("")) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, getString(R.string.yh_title_share)));
    }

    public void ShowAdDebugger() {

    }

    public abstract void ShowBanner(boolean visibility, String position);

    public abstract void ShowIncentivizedAdForTag(String tag);

    public abstract void ShowInterstitialAdForTag(String tag);

    public void ShowLeaderboard() {

    }

    public void ShowNativeAd(String style, int numColumns) {

    }

    /**
     * Replaces the stored list with the parts of skus split on "#%#": "a#%#b" gives [a, b], and an
     * empty string gives one empty entry.
     */
    public void SyncNetIapProducts(String skus) {
        Log.d(TAG, "SyncNetIapProducts: " + skus);
        mIabSkus.clear();
        for (String value : skus.split("#%#")) {
            mIabSkus.add(value);
        }
    }

    public abstract void Track(String data);

    public abstract void Track(String eventName, String eventToken);

    public abstract void Track(String data, HashMap<String, String> bundle);

    public void TrackWithEventToken(String eventName, String eventToken) {

    }

    public void Withdraw(int type, int price) {
        Log.d(TAG, "WithDraw: ");
    }

    /**
     * Exposes the Unity player view, itself a FrameLayout, as a container for native views.
     */
    public FrameLayout frameLayout() {
        return this.mUnityPlayer;
    }

    /**
     * Inflates g_ad_view into the Unity player only once. Because inflate with a non-null root
     * attaches the layout and returns that root, adView is the player view itself, and later
     * lookups search its children.
     */
    public View getAdView() {
        if (adView == null) {
            Log.d(TAG, "getAdView: 创建adView");
            adView = getLayoutInflater().inflate(R.layout.g_ad_view, mUnityPlayer);
        }
        return adView;
    }

    public ArrayList<String> getIabSkus() {
        return this.mIabSkus;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs the Unity activity setup first, so mUnityPlayer exists before this instance is
        // registered with UBridge.
        super.onCreate(savedInstanceState);
        try {
            // Only the exact string "on" enables debug mode, which also initialises UniException
            // and opens the debug dialog. Any failure while reading the value is logged by the
            // catch below instead of stopping startup.
            if (RUtil.getString("debug").equals("on")) {
                this.app_debug = true;
                UniException.getInstance().init();
                Log.d(TAG,"ShowNativeDebugDialog: Show");
                DebugDialog.launch(this);
            }
        } catch (Exception e) {
            Log.d(TAG, "ShowNativeDebugDialog error: " + e.getMessage());
        }
        // 设置 刘海
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                Window window = getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                // Lets content draw into the display cutout along the short edges on Android P and
                // later; failures here are only logged.
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(lp);
            } catch (Exception e) {
                Log.d("BaseActivity", "0 not support layoutInDisplayCutoutMode! ");
            }
        }
        Log.d(TAG, "onCreate: ");
        // Registered last, so UBridge calls reach this activity only after setup; an activity
        // created later replaces it.
        UBridge.Start(this);
    }


    public abstract void DealRealNameVerified();

    public void onWithdrawFailed(String message) {
        SendMessageToUnity("callback_withdrawFailed", message);
    }

    public void onWithdrawSucceed() {
        SendMessageToUnity("callback_withdrawSucceed", "");
    }

    public void setChannelUserInfo(String token, String appId, String uid, String channel, boolean forceUpdate) {
        // Fills in the version from the app's version name and delegates to the full overload.
        setChannelUserInfo(token, appId, uid, channel, AppInfoUtils.getVersionName(AppActivity.appActivity()), forceUpdate);
    }

    /**
     * Each value is stored only when it is non-empty, and then only if forceUpdate is set or its
     * key holds no non-empty value yet. With forceUpdate false, a first token "a" stays even when
     * "b" arrives later; with it true, "b" overwrites "a". Empty inputs never clear stored values.
     */
    public void setChannelUserInfo(String token, String appId, String uid, String channel, String version, boolean forceUpdate) {
        if (!TextUtils.isEmpty(token)) {
            if (forceUpdate || TextUtils.isEmpty(this.GetKeyValueFromNativeCode("yh_user_token"))) {
                Log.d(TAG, "setChannelUserInfo: set token");
                this.SetKeyValue2NativeCode("yh_user_token", token);
            }
        } else {
            Log.d(TAG, "setChannelUserInfo: token is null");
        }
        if (!TextUtils.isEmpty(appId)) {
            if (forceUpdate || TextUtils.isEmpty(this.GetKeyValueFromNativeCode("yh_app_id"))) {
                Log.d(TAG, "setChannelUserInfo: set appId " + appId);
                this.SetKeyValue2NativeCode("yh_app_id", appId);
            }
        } else {
            Log.d(TAG, "setChannelUserInfo: appId is null");
        }
        if (!TextUtils.isEmpty(uid)) {
            if (forceUpdate || TextUtils.isEmpty(this.GetKeyValueFromNativeCode("yh_user_id"))) {
                Log.d(TAG, "setChannelUserInfo: set uid " + uid);
                this.SetKeyValue2NativeCode("yh_user_id", uid);
            }
        } else {
            Log.d(TAG, "setChannelUserInfo: uid is null");
        }
        if (!TextUtils.isEmpty(version)) {
            if (forceUpdate || TextUtils.isEmpty(this.GetKeyValueFromNativeCode("yh_app_version"))) {
                Log.d(TAG, "setChannelUserInfo: set version " + version);
                this.SetKeyValue2NativeCode("yh_app_version", version);
            }
        } else {
            Log.d(TAG, "setChannelUserInfo: version is null");
        }
        if (!TextUtils.isEmpty(channel)) {
            if (forceUpdate || TextUtils.isEmpty(this.GetKeyValueFromNativeCode("yh_app_channel"))) {
                Log.d(TAG, "setChannelUserInfo: set channel " + channel);
                this.SetKeyValue2NativeCode("yh_app_channel", channel);
            }
        } else {
            Log.d(TAG, "setChannelUserInfo: channel is null");
        }
    }
}
