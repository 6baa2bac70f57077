/*
 * Request with no fields of its own. Only app and timestamp are listed in params.
 */
package com.pririzo.loginlib.reqest;

/** @unobfuscable
 * Asks for the app's real-name config.
 */
public class YHRealConfigRequest extends YHBaseRequest {

    public YHRealConfigRequest(String app, String key) {
        super(app, key);
    }

    @Override
    protected String[] params() {
        return new String[]{"app", "timestamp"};
    }
}
