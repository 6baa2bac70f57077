// Stand-in for Google Sign-In's GoogleSignInAccount (com.google.android.gms.auth.api.signin), not
// the real library: the account a test set (GoogleSignIn.setTestAccount).
package com.google.android.gms.auth.api.signin;

/**
 * Holds only an id and ID token, unlike the real account, which also has email, name and photo.
 */
public class GoogleSignInAccount {
    private final String id;
    private final String idToken;

    GoogleSignInAccount(String id, String idToken) {
        this.id = id;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }
}
