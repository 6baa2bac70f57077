/*
 * Request body for phone login. It carries the phone number, the SMS code and this device's
 * persistent UUID.
 */
package com.pririzo.loginlib.reqest;

import android.app.Activity;

import com.pririzo.core.util.Utils;

/** @unobfuscable
 * Logs in with a phone number and the SMS code sent to it.
 */
public class YHPhoneLoginRequest extends YHBaseRequest {

    protected String phone;

    protected String code;

    protected String uuid;

    public YHPhoneLoginRequest(String app, String key, String phone, String code, Activity activity) {
        super(app, key);
        this.phone = phone;
        this.code = code;
        // This is the same UUID that Utils saved earlier, so the server sees one device across app
        // starts.
        this.uuid = Utils.getUUID(activity);
    }

    public String getPhone() {
        return phone;
    }

    public String getCode() {
        return code;
    }

    public String getUuid() {
        return uuid;
    }

    @Override
    protected String[] params() {
        // Names are listed alphabetically, which puts uuid after timestamp.
        return new String[]{"app", "code", "phone", "timestamp", "uuid"};
    }
}
