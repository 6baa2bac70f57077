/*
 * Request body for logging in again with a saved token. It sends the token together with this
 * device's persistent UUID.
 */
package com.pririzo.loginlib.reqest;

import android.app.Activity;

import com.pririzo.core.util.Utils;

/** @unobfuscable
 * Logs in again with a stored token. The device uuid tells the server which device is online.
 */
public class YHTokenRequest extends YHBaseRequest {

    protected String token;

    protected String uuid;

    public YHTokenRequest(String app, String key, String token, Activity activity) {
        super(app, key);
        this.token = token;
        // This is the same value that YHSmsRequest and YHPhoneLoginRequest send from this device.
        this.uuid = Utils.getUUID(activity);
    }

    public String getToken() {
        return token;
    }

    public String getUuid() {
        return uuid;
    }

    @Override
    protected String[] params() {
        return new String[]{"app", "timestamp", "token", "uuid"};
    }
}
