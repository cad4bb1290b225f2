package com.google.android.gms.auth.api.identity;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleAccounts;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for Google Identity's One Tap SignInClient: the user picks one of the device's Google
 * accounts in Android's account chooser; the credential is that account with an ID token made for
 * it and the request's client id.
 */
public class SignInClient {
    private final Activity activity;
    private String serverClientId;

    SignInClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * Fails with CANCELED when the device has no Google account to offer.
     */
    public Task<BeginSignInResult> beginSignIn(BeginSignInRequest request) {
        if (GoogleAccounts.all(activity).length == 0) {
            return new Task<>(new ApiException(CommonStatusCodes.CANCELED));
        }
        serverClientId = request.getGoogleIdTokenRequestOptions().getServerClientId();
        return new Task<>(new BeginSignInResult(PendingIntent.getActivity(activity, 0, GoogleAccounts.chooser(),
                PendingIntent.FLAG_IMMUTABLE)));
    }

    /**
     * Reads the account the chooser returned; throws CANCELED when it returned none.
     */
    public SignInCredential getSignInCredentialFromIntent(Intent data) throws ApiException {
        String account = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (account == null) {
            throw new ApiException(CommonStatusCodes.CANCELED);
        }
        String token = UUID.nameUUIDFromBytes((serverClientId + "/" + account).getBytes(StandardCharsets.UTF_8)).toString();
        return new SignInCredential(account, token);
    }
}
