package com.google.android.gms.auth.api.signin;

import android.content.Intent;

/**
 * Stand-in for Google sign-in's GoogleSignInClient: signing in is choosing one of the device's
 * Google accounts.
 */
public class GoogleSignInClient {
    public Intent getSignInIntent() {
        return GoogleAccounts.chooser();
    }
}
