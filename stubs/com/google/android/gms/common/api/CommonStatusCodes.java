// Stand-in for Google Play services' CommonStatusCodes (com.google.android.gms.common.api), not
// the real library: the status codes the project and the stand-ins use.
package com.google.android.gms.common.api;

public class CommonStatusCodes {
    public static final int SIGN_IN_REQUIRED = 4;
    public static final int NETWORK_ERROR = 7;
    public static final int CANCELED = 16;

    protected CommonStatusCodes() {
    }
}
