package com.google.android.gms.auth.api.identity;

import android.app.PendingIntent;

/**
 * Stand-in for Google Identity's BeginSignInResult: the screen that lets the user pick the account.
 */
public class BeginSignInResult {
    private final PendingIntent pendingIntent;

    BeginSignInResult(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }
}
