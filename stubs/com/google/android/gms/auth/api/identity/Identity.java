// Stand-in for Google Identity's Identity (com.google.android.gms.auth.api.identity), not the real
// library: hands out the One Tap client stand-in.
package com.google.android.gms.auth.api.identity;

import android.app.Activity;

public final class Identity {
    private Identity() {
    }

    public static SignInClient getSignInClient(Activity activity) {
        return new SignInClient();
    }
}
