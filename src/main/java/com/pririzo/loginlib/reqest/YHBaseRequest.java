/*
 * Base for signed request bodies. Subclass fields are turned into a JSON tree by Gson, and
 * create() builds a SHA-1 hex signature from the values that params() names, taken in sorted name
 * order, followed by the app key.
 */
package com.pririzo.loginlib.reqest;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pririzo.core.util.YHFactory;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/** @unobfuscable
 */
public abstract class YHBaseRequest {

    // 参与计算
    protected String app;

    // 参与计算
    protected Long timestamp;

    /**
     * Transient, so Gson leaves it out of the JSON body; it enters only the signature, as the
     * trailing part of the input.
     */
    protected transient String appKey;

    protected String sign;

    public YHBaseRequest(String app, String key) {
        this.app = app;
        this.timestamp = System.currentTimeMillis() / 1000;
        this.appKey = key;
    }

    protected abstract String[] params();

    /**
     * Call after all fields are set and before sending, or sign stays stale. The timestamp is
     * refreshed first so the signed value matches the sent one. Gson omits null fields by default,
     * so those are skipped. Example: with params app and timestamp, app "a1", timestamp 1700 and
     * key "k", the input is "a11700k".
     */
    public void create() throws NoSuchAlgorithmException {
        this.timestamp = System.currentTimeMillis() / 1000;
        StringBuilder signInput = new StringBuilder();

        JsonObject json = new Gson().toJsonTree(this).getAsJsonObject();
        YHFactory.getLogger().debug("json object " +  json);
        String[] params = params();
        Arrays.sort(params);
        for (String p : params) {
            if (json.has(p)) {
                signInput.append(json.get(p).getAsString());
            }
        }
        signInput.append(this.appKey);
        this.sign = sha1(signInput.toString());
    }

    /**
     * "SHA" selects SHA-1; each of the 20 digest bytes becomes two lowercase hex digits, giving 40
     * characters.
     */
    protected String sha1(String input) throws NoSuchAlgorithmException {
        YHFactory.getLogger().debug("sha1");
        MessageDigest md = MessageDigest.getInstance("SHA");
        byte[] digest = md.digest(input.getBytes());
        StringBuilder hexString = new StringBuilder();
        for (byte b : digest) {
            hexString.append(String.format("%02x", b));
        }
        return hexString.toString();
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
