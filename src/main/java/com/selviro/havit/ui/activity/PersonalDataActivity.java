/*
 * Handles the two account rows of the personal data screen: signing out and deleting the account.
 * Both actions ask for confirmation in a dialog first. A user who is not logged in is instead
 * offered LoginActivity, and this screen closes. Deleting posts LogOffApi and clears the local
 * session and finishes only after the server reports success.
 */
package com.selviro.havit.ui.activity;

import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.selviro.havit.R;
import com.selviro.havit.aop.SingleClick;
import com.selviro.havit.app.AppActivity;
import com.selviro.havit.http.api.LogOffApi;
import com.selviro.havit.http.model.HttpData;
import com.selviro.havit.manager.AccountManager;
import com.selviro.havit.other.MyUtils;
import com.selviro.havit.ui.dialog.DialogUtils;

public final class PersonalDataActivity extends AppActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.personal_data_activity;
    }

    @Override
    protected void initView() {
        // Both rows go to onClick below, which tells them apart by view id.
        setOnClickListener( R.id.layout_personal_logout, R.id.layout_personal_write_off);
    }

    @Override
    protected void initData() {
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.layout_personal_logout) {
            // MyUtils.readIsLogin decides which dialog appears; signing out is purely local,
            // calling AccountManager.logout and closing the screen with no network request.
            if (MyUtils.readIsLogin()) {
                DialogUtils.showYes(getContext(), R.string.personal_hint, R.string.confirm_write_off, dialog -> {
                    AccountManager.logout();
                    finish();
                });
            } else {
                DialogUtils.showYes(getContext(), R.string.personal_hint, R.string.me_guest_login, dialog -> {
                    ActivityUtils.startActivity(LoginActivity.class);
                    finish();
                });
            }
        } else if (id == R.id.layout_personal_write_off) {
            // The same login split as the sign-out row applies, so only a logged-in user can reach
            // the delete request.
            if (MyUtils.readIsLogin()) {
                DialogUtils.showYes(getContext(), R.string.personal_hint, R.string.confirm_logout, dialog -> {
                    EasyHttp.post(this).api(new LogOffApi()).request(new HttpCallback<HttpData<LogOffApi.Bean>>(PersonalDataActivity.this) {
                        @Override
                        public void onSucceed(HttpData<LogOffApi.Bean> result) {
                            PersonalDataActivity.this.toast(R.string.write_success);
                            AccountManager.logout();
                            PersonalDataActivity.this.finish();
                        }

                        @Override
                        public void onFail(Exception e) {
                            // On failure the session is kept, so the user stays logged in and can
                            // retry; super.onFail runs first so the base callback's own failure
                            // handling happens before the toast.
                            super.onFail(e);
                            PersonalDataActivity.this.toast(R.string.write_fail);
                        }
                    });
                });
            } else {
                DialogUtils.showYes(getContext(), R.string.personal_hint, R.string.me_guest_login, dialog -> {
                    ActivityUtils.startActivity(LoginActivity.class);
                    finish();
                });
            }
        }
    }
}
