/*
 * Signs the user in by one of three routes and then opens the home screen: guest entry, an emailed
 * verification code, or Google sign-in. Guest entry, code login and Google sign-in each need the
 * privacy-agreement checkbox ticked, but requesting a code does not. Code login posts the email
 * and code to the backend and hands the returned uid and token to AccountManager. Google sign-in
 * runs a One Tap request whose result comes back through loginResultHandler and is then posted to
 * the backend. The Google clients built in signInClient during initData must exist before the
 * Google button is tapped.
 */
package com.selviro.havit.ui.activity;

import android.content.Intent;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.android.gms.auth.api.identity.SignInCredential;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.firebase.auth.FirebaseAuth;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.widget.view.CountdownView;
import com.selviro.havit.R;
import com.selviro.havit.aop.SingleClick;
import com.selviro.havit.app.AppActivity;
import com.selviro.havit.http.api.GetRegisterCodeApi;
import com.selviro.havit.http.api.GoogleLoginApi;
import com.selviro.havit.http.api.LoginApi;
import com.selviro.havit.http.model.HttpData;
import com.selviro.havit.manager.AccountManager;
import com.selviro.havit.other.CheckFormatUtils;
import com.selviro.havit.other.DialogUtils;
import com.selviro.havit.other.MyUtils;

public final class LoginActivity extends AppActivity {
    private EditText et_login_email;
    private EditText et_code;
    private CountdownView cv_code_countdown;
    private CheckBox cb_checkbox;
    private TextView tv_user_or_privacy;


    @Override
    protected int getLayoutId() {
        return R.layout.layout_login;
    }

    @Override
    protected void initView() {
        et_login_email = findViewById(R.id.et_login_email);
        et_code = findViewById(R.id.et_code);
        cv_code_countdown = findViewById(R.id.cv_code_countdown);
        cb_checkbox = findViewById(R.id.cb_checkbox);
        tv_user_or_privacy = findViewById(R.id.tv_user_or_privacy);
        // Only these four views route clicks to onClick; the countdown view doubles as the
        // send-code button.
        setOnClickListener(R.id.tv_guest, R.id.cv_code_countdown, R.id.layout_login, R.id.iv_login_google);
    }

    @Override
    protected void initData() {
        // Builds the Google sign-in request and clients first, because loginGoogle dereferences
        // signInRequest, signInClient and mGoogleSignInClient.
        signInClient();
        setUserWatch();
    }

    private void setUserWatch() {


        tv_user_or_privacy.setText(MyUtils.getClickableSpan(getContext()));
        // LinkMovementMethod is what lets the ClickableSpan regions in this TextView react to
        // taps; without it the text renders but the links do nothing.
        tv_user_or_privacy.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight colour stops the TextView from painting a coloured block over a
        // span while it is pressed.
        tv_user_or_privacy.setHighlightColor(ContextCompat.getColor(this, com.hjq.base.R.color.transparent));
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Guest entry opens HomeActivity without calling AccountManager or saving any login flag,
        // and finish removes the login screen from the back stack.
        if (id == R.id.tv_guest) {
            //游客
            if (!cb_checkbox.isChecked()) {
                DialogUtils.showWarning(getContext(), R.string.agree_privacy_check_hint);
                return;
            }
            startActivity(HomeActivity.class);

            finish();
        } else if (id == R.id.cv_code_countdown) {// 发送验证码

            String email = et_login_email.getText().toString().trim();
            // checkEmailOrPhone returning true means the input is rejected (the login branch
            // returns on true), so a code is requested only on false.
            if (!CheckFormatUtils.checkEmailOrPhone(getContext(), email)) {
                EasyHttp.post(this)
                        .api(new GetRegisterCodeApi(email, "4", "1"))
                        .request(new HttpCallback<HttpData<Void>>(this) {

                            @Override
                            public void onSucceed(HttpData<Void> data) {

                                toast(R.string.common_code_send_success);

                                // The countdown starts only after the server confirms the send; a
                                // failure shows a toast instead.
                                cv_code_countdown.start();
                            }

                            @Override
                            public void onFail(Exception e) {
                                // The base HttpCallback failure handling runs first, then the
                                // code-specific toast follows.
                                super.onFail(e);
                                toast(R.string.common_code_send_fail);
                            }
                        });
            }
        } else if (id == R.id.layout_login) {

            if (!cb_checkbox.isChecked()) {
                DialogUtils.showWarning(getContext(), R.string.agree_privacy_check_hint);
                return;
            }

            String email = et_login_email.getText().toString().trim();
            // A true result from either check ends the attempt before any request is made.
            if (CheckFormatUtils.checkEmailOrPhone(getContext(), email)) {
                return;
            }

            String code = et_code.getText().toString().trim();
            if (CheckFormatUtils.checkCode(getContext(), code)) {
                return;
            }

            // The keyboard is hidden before the request so it is not left open over whatever the
            // response shows.
            hideKeyboard(getCurrentFocus());

            EasyHttp.post(this)
                    .api(new LoginApi("2", email, code))
                    .request(new HttpCallback<HttpData<LoginApi.Bean>>(this) {
                        @Override
                        public void onSucceed(HttpData<LoginApi.Bean> data) {



                            // An empty response body ends the callback silently and the user stays
                            // on the login screen.
                            if (data == null || data.getData() == null) return;

                            // The email path passes both the email and the code to AccountManager.
                            // Only the completion lambda moves on: it saves the login flag, opens
                            // HomeActivity and closes this screen.
                            AccountManager.loginSucceed(LoginActivity.this, true, email, code, data.getData().getUserInfo().getUid(), data.getData().getToken(), dialog -> {

                                MyUtils.saveIsLogin(true);

                                startActivity(HomeActivity.class);
                                finish();
                            });

                        }

                        @Override
                        public void onFail(Exception e) {
                            super.onFail(e);
                        }
                    });

        } else if (id == R.id.iv_login_google) {

            if (!cb_checkbox.isChecked()) {
                DialogUtils.showWarning(getContext(), R.string.agree_privacy_check_hint);
                return;
            }

            loginGoogle();
        }
    }


    /**
     * Built once in signInClient and reused for every One Tap attempt.
     */
    private BeginSignInRequest signInRequest;
    private final int SIGN_LOGIN = 1000;
    private SignInClient signInClient;
    /**
     * Supplies the sign-in screen used when no Google account has signed in to this app before.
     */
    public GoogleSignInClient mGoogleSignInClient;
    private FirebaseAuth mAuth;

    private void loginGoogle() {

        // The flow depends on the cached account. With null, no account is cached and the Google
        // sign-in screen is opened with startActivity; otherwise the One Tap request is started.
        GoogleSignInAccount googlelastAccount = GoogleSignIn.getLastSignedInAccount(this);
        if ( googlelastAccount == null) {
            Intent intent = mGoogleSignInClient.getSignInIntent();
            startActivity(intent);
        } else {
            // On success One Tap returns a PendingIntent, and its IntentSender is wrapped and
            // launched through loginResultHandler so the chosen credential comes back to this
            // activity.
            signInClient.beginSignIn(signInRequest)

                    .addOnSuccessListener(result -> {
                        Log.d("TAG", "beginSignIn onSuccess");
                        if (result != null) {
                            IntentSenderRequest intentSenderRequest =
                                    new IntentSenderRequest.Builder(result.getPendingIntent().getIntentSender()).build();
                            loginResultHandler.launch(intentSenderRequest);
                        }

                    })
                    .addOnFailureListener(e -> {
                        // Failures are only logged, so the user sees no message.
                        Log.d("TAG", "beginSignIn onFailure");
                        e.printStackTrace();
                    });
        }
    }

    /**
     * Sets up both Google sign-in APIs used by loginGoogle: a One Tap request asking for a Google
     * ID token, and a GoogleSignInClient asking for the ID token and email. Filtering by
     * authorized accounts is off, so One Tap lists every Google account on the device, not only
     * those that already used this app.
     */
    private void signInClient() {

        // Configure Google Sign In
        signInRequest = BeginSignInRequest.builder()
                .setGoogleIdTokenRequestOptions(BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                        .setSupported(true)
                        .setServerClientId("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                        .setFilterByAuthorizedAccounts(false)
                        .build())
                .build();
        // This One Tap client both begins sign-in and later decodes the result intent in
        // loginResultHandler.
        signInClient = Identity.getSignInClient(this);
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")

                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity reaches STARTED; registering later, for example inside loginGoogle, throws
     * IllegalStateException.
     */
    private final ActivityResultLauncher<IntentSenderRequest> loginResultHandler =
            registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(),
                    result -> {
                        // The result codes are checked one after another. Only RESULT_OK goes on
                        // to read a credential; the others just log.
                        if (result.getResultCode() == RESULT_CANCELED) {
                            // The user cancelled the login dialog.
                            Log.d("TAG", "RESULT_CANCELED.");
                        }
                        if (result.getResultCode() == RESULT_FIRST_USER) {
                            Log.d("TAG", "RESULT_FIRST_USER.");
                        }
                        if (result.getResultCode() == RESULT_OK) {
                            Log.d("TAG", "RESULT_OK.");
                            try {
                                // Throws ApiException when the intent holds no usable credential,
                                // which the catch below handles.
                                SignInCredential credential = signInClient.getSignInCredentialFromIntent(result.getData());
                                String idToken = credential.getGoogleIdToken();
                                String username = credential.getId();

                                // A missing ID token skips the backend call, leaving the user here
                                // with only the log lines written.
                                if (idToken != null) {
                                    // Got an ID token from Google; log in at the backend with the account id.
                                    Log.d("TAG", "Got ID token." + "\n" + username);

                                    EasyHttp.post(this)
                                            .api(new GoogleLoginApi(username, "3"))
                                            .request(new HttpCallback<HttpData<LoginApi.Bean>>(this) {
                                                @Override
                                                public void onSucceed(HttpData<LoginApi.Bean> data) {

                                                    if (data == null || data.getData() == null) return;

                                                    // Besides the login flag, the Google path clears the
                                                    // guest flag and sets the one-login flag before
                                                    // opening HomeActivity. AccountManager gets no email
                                                    // or code here.
                                                    AccountManager.loginSucceed(LoginActivity.this, true, data.getData().getUserInfo().getUid(), data.getData().getToken(), dialog -> {

                                                        MyUtils.saveIsGuest(false);

                                                        MyUtils.saveIsLogin(true);

                                                        MyUtils.saveIsOneLogin(true);

                                                        startActivity(HomeActivity.class);

                                                        finish();
                                                    });
                                                }

                                                @Override
                                                public void onFail(Exception e) {
                                                    super.onFail(e);
                                                }
                                            });
                                }

                                Log.d("TAG", "Got username " + username);

                            } catch (ApiException e) {
                                // Every ApiException status only writes a log line, telling
                                // network errors and a closed dialog apart from other causes.
                                switch (e.getStatusCode()) {
                                    case CommonStatusCodes.NETWORK_ERROR:
                                        Log.d("TAG", "One-tap encountered a network error.");
                                        break;
                                    case CommonStatusCodes.CANCELED:
                                        Log.d("TAG", "One-tap dialog was closed.");
                                        break;
                                    default:
                                        Log.d("TAG", "Couldn't get credential from result." + e.getLocalizedMessage());

                                }
                            }
                        }
                    });
}
