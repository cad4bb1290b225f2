package com.google.android.gms.auth.api.identity;

/**
 * Stand-in for Google Identity's SignInCredential: the chosen account and the ID token issued for it.
 */
public class SignInCredential {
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
}
