package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

/**
 * Part of the Google sign-in stand-in: the Google accounts are the device's own accounts of type
 * "com.google", chosen through Android's account chooser.
 */
public final class GoogleAccounts {
    public static final String TYPE = "com.google";

    private GoogleAccounts() {}

    public static Account[] all(Context context) {
        return AccountManager.get(context).getAccountsByType(TYPE);
    }

    public static Intent chooser() {
        return AccountManager.newChooseAccountIntent(null, null, new String[]{TYPE}, null, null, null, null);
    }
}
