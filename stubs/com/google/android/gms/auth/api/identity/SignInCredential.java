// Stand-in for Google Identity's SignInCredential (com.google.android.gms.auth.api.identity), not
// the real library: an ID-token credential (never a saved password).
package com.google.android.gms.auth.api.identity;

public final class SignInCredential {
    private final String id;
    private final String googleIdToken;

    SignInCredential(String id, String googleIdToken) {
        this.id = id;
        this.googleIdToken = googleIdToken;
    }

    public String getId() {
        return id;
    }

    public String getGoogleIdToken() {
        return googleIdToken;
    }

    /**
     * The real credential returns the saved password when it holds one.
     */
    public String getPassword() {
        return null;
    }
}
