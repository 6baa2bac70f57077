/*
 * Request body asking for an SMS code. The persistent device UUID from Utils goes along with the
 * phone number.
 */
package com.pririzo.loginlib.reqest;

import android.content.Context;

import com.pririzo.core.util.Utils;

/** @unobfuscable
 * Asks the server to send an SMS code to a phone number.
 */
public class YHSmsRequest extends YHBaseRequest {

    protected String phone;

    protected String uuid;

    public YHSmsRequest(Context context, String app, String key, String phone) {
        super(app, key);
        this.phone = phone;
        // On a device's first call, getting the UUID also generates it and writes it to the
        // preferences.
        this.uuid = Utils.getUUID(context);
    }

    public String getPhone() {
        return phone;
    }

    public String getUuid() {
        return uuid;
    }

    @Override
    protected String[] params() {
        return new String[]{"app", "phone", "timestamp", "uuid"};
    }
}
