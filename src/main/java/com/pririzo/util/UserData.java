/*
 * Keeps one shared set of user flags, stored as a single Gson JSON string under "yh_userdata" in
 * the "shareLocalConfig" preferences file. It also offers generic helpers that read and write
 * single preference values. getInstance loads the flags on first use, and writeData writes the
 * shared instance back. All storage goes through the Application held by SdkManager.
 */
package com.pririzo.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.pririzo.core.SdkManager;

public class UserData {
    private static final String TAG = "HG-UserData";
    //json存储库
    private static Gson gson = new Gson();
    //用户数据
    private static UserData yhUserData;

    //是否是首次打开
    boolean firstOpen = true;
    //是否同意用户协议
    boolean agreement = false;

    //是否为内购广告
    boolean noAds = false;
    //是否请求 READ_PHONE_STATE
    boolean req_READ_PHONE_STATE= false;


    /*
    * get singleton object with the userdata in it.
     */
    public static UserData getInstance() {
        if (yhUserData == null) {
            // loadData always leaves yhUserData non-null.
            loadData();
        }
        return yhUserData;
    }

    public static <T> T getLocalData(String key, T defaultValue) {
        return getLocalData("shareLocalConfig", key, defaultValue);
    }

    public static <T> T getLocalData(String shareCfgName,String key, T defaultValue)
    {
        String tempName = shareCfgName;

        // The file name text "null" also falls back to the default file.
        if (tempName == "" || tempName.equals("null")) {
            tempName = "shareLocalConfig";
        }

        SharedPreferences sp =SdkManager.getInstance().getApplication().getSharedPreferences(tempName, Activity.MODE_PRIVATE);
        if (sp == null)
            return defaultValue;

        // The cast is unchecked: a stored value of another type is returned as is and fails only
        // where the caller uses it as T.
        T result = (T)sp.getAll().get(key);
        if (result != null)
            return result;

        return defaultValue;
    }

    //从共享数据读取游戏数据
    public static void loadData() {
        String data = getLocalData("yh_userdata", "");
        if (data == "") {
            Log.d(TAG, "loadData: null");
        }
        else {
            try {
                // Bad JSON is only logged, leaving yhUserData null for the fallback below.
                yhUserData = gson.fromJson(data, UserData.class);
            } catch (Exception e) {
                Log.d(TAG, "loadData: "+e.getMessage() );
            }

        }
        // Missing or unreadable data gives defaults: firstOpen true, and agreement, noAds and
        // req_READ_PHONE_STATE false.
        if (yhUserData == null)
            yhUserData = new UserData();
    }

    public static <T> void setLocalData(String key, T value)
    {
        setLocalData("shareLocalConfig",key,value);
    }

    public static <T> void setLocalData(String shareCfgName,String key, T value)
    {
        String tempName = shareCfgName;

        if (tempName == "" || tempName.equals("null")) {
            tempName = "shareLocalConfig";
        }

        SharedPreferences sp =SdkManager.getInstance().getApplication().getSharedPreferences(tempName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Only Float, Integer, String and Boolean are written; any other value type stores
        // nothing, though commit still runs.
        if (value instanceof Float)
            editor.putFloat(key,(Float)value);
        else if (value instanceof Integer)
            editor.putInt(key,(Integer)value);
        else if (value instanceof String)
            editor.putString(key,(String)value);
        else if (value instanceof Boolean)
            editor.putBoolean(key,(Boolean)value);

        // commit writes to disk synchronously on the calling thread.
        editor.commit();
    }


    //写入游戏数据
    public void writeData() {
        // Writes the shared yhUserData instance under "yh_userdata" in the default file, where
        // loadData reads it back.
        setLocalData("yh_userdata", gson.toJson(yhUserData));
    }

    public boolean isFirstOpen() {
        return firstOpen;
    }

    public boolean isAgreement() {
        return agreement;
    }

    public boolean isNoAds() {
        return noAds;
    }

    public boolean isReq_READ_PHONE_STATE() {
        return req_READ_PHONE_STATE;
    }

    public void setFirstOpen(boolean firstOpen) {
        this.firstOpen = firstOpen;
    }

    public void setAgreement(boolean agreement) {
        this.agreement = agreement;
    }

    public void setNoAds(boolean noAds) {
        this.noAds = noAds;
    }

    public void setReq_READ_PHONE_STATE(boolean req_READ_PHONE_STATE) {
        this.req_READ_PHONE_STATE = req_READ_PHONE_STATE;
    }
}
