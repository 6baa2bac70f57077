// Stand-in for Google Identity's BeginSignInResult (com.google.android.gms.auth.api.identity), not
// the real library. The stand-in's beginSignIn never succeeds, so none is made.
package com.google.android.gms.auth.api.identity;

import android.app.PendingIntent;

public final class BeginSignInResult {
    private final PendingIntent pendingIntent;

    private BeginSignInResult(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }
}
