/*
 * Holds the fields of a holiday request and can derive a SHA-1 signature from them. Sign
 * serializes this object with Gson, takes the fields named by params in sorted name order, joins
 * their string values and hashes the result into sign. create only stamps the current time and
 * sets sign directly. Subclasses can override params to sign more fields.
 */
package com.pririzo.holiday;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class HolidayRequest {
    protected String app;

    protected Long timestamp;

    protected String sign;

    protected String year;

    public HolidayRequest(String app, String year) {
        this.app = app;
        this.year = year;
    }

    public void create() throws NoSuchAlgorithmException {
        // Whole seconds since the epoch; the integer division drops the milliseconds.
        timestamp = System.currentTimeMillis() / 1000L;
        sign = "xxx";
    }

    protected void Sign() throws NoSuchAlgorithmException {
        StringBuilder signInput = new StringBuilder();

        JsonObject jsonObject = new Gson().toJsonTree(this).getAsJsonObject();

        String[] params = params();
        Arrays.sort(params);

        for (String paramName : params) {
            // Gson leaves out null fields by default, so a null app or timestamp is skipped rather
            // than appended; with app "demo" and timestamp 12345, the input is "demo12345".
            if (jsonObject.has(paramName)) {
                signInput.append(jsonObject.get(paramName).getAsString());
            }
        }

        this.sign = sha1(signInput.toString());
    }

    protected String[] params() {
        return new String[]{
                "app",
                "timestamp",
        };
    }

    // hex-encoded SHA-1 digest of the input
    protected String sha1(String input) throws NoSuchAlgorithmException {
        Log.d("sha1", input);
        MessageDigest mDigest = MessageDigest.getInstance("SHA");
        // getBytes uses the platform default charset, so non-ASCII values hash according to that
        // encoding.
        byte[] result = mDigest.digest(input.getBytes());
        StringBuilder sb = new StringBuilder();
        for (byte b : result) {
            // %02x keeps leading zeros, so the 20-byte digest becomes 40 lowercase hex characters.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    public String getApp() {
        return app;
    }

    public String getSign() {
        return sign;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public String getYear() {
        return year;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
