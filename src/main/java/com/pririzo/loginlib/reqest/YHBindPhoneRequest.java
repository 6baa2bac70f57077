/*
 * Request body for binding a phone. app and key go to YHBaseRequest, while phone and code are
 * stored here.
 */
package com.pririzo.loginlib.reqest;

/** @unobfuscable
 * Binds a phone number to the logged-in account (sent with the token header), proven by the
 * SMS code.
 */
public class YHBindPhoneRequest extends YHBaseRequest {

    protected String phone;

    protected String code;

    public YHBindPhoneRequest(String app, String key, String phone, String code) {
        super(app, key);
        this.phone = phone;
        this.code = code;
    }

    public String getPhone() {
        return phone;
    }

    public String getCode() {
        return code;
    }

    @Override
    protected String[] params() {
        // Alphabetical list of the request's fields, including app and timestamp, which this class
        // does not declare.
        return new String[]{"app", "code", "phone", "timestamp"};
    }
}
