/*
 * Carries only app and timestamp. It runs create() in its constructor, so the object is complete
 * as soon as it is built.
 */
package com.pririzo.paylib.config;

import com.pririzo.loginlib.reqest.YHBaseRequest;

import java.security.NoSuchAlgorithmException;

/**
 * Asks for the app's pay config. YHPayment serializes it right away, so it signs itself here.
 */
public class PayConfigRequest extends YHBaseRequest {

    public PayConfigRequest(String app, String key) {
        super(app, key);
        // A NoSuchAlgorithmException is only printed, and construction still returns normally.
        try {
            create();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String[] params() {
        return new String[]{"app", "timestamp"};
    }
}
