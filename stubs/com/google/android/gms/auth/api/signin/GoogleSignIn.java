package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for Google sign-in's GoogleSignIn: the signed-in account is the device's first Google
 * account.
 */
public final class GoogleSignIn {
    private GoogleSignIn() {}

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        Account[] accounts = GoogleAccounts.all(context);
        return accounts.length == 0 ? null : new GoogleSignInAccount(accounts[0].name);
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }
}
