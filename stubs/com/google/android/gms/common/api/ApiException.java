// Stand-in for Google Play services' ApiException (com.google.android.gms.common.api), not the
// real library: a failure with a status code; the message is "<code>: <text>".
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    private final int statusCode;

    /**
     * Takes a code and a text, unlike the real ApiException, which is built from a Status.
     */
    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
