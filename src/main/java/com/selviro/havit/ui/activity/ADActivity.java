/*
 * Full-screen splash that shows a bundled image, then routes the user after four seconds or on a
 * skip tap. With no saved account or code it goes straight to home or login. With both saved, it
 * sends the stored token and opens home only if the user-info request succeeds with data; any
 * other outcome opens login.
 */
package com.selviro.havit.ui.activity;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.selviro.havit.R;
import com.selviro.havit.app.AppActivity;
import com.selviro.havit.http.api.UserInfoApi;
import com.selviro.havit.http.model.HttpData;
import com.selviro.havit.manager.AccountManager;
import com.selviro.havit.other.MyUtils;

public final class ADActivity extends AppActivity {

    private ImageView img_ad;
    private TextView tv_jump;

    @Override
    protected int getLayoutId() {
        return R.layout.ad_activity;
    }


    @Override
    protected ImmersionBar createStatusBarConfig() {
        return super.createStatusBarConfig()
                // 隐藏状态栏和导航栏
                .hideBar(BarHide.FLAG_HIDE_BAR);
    }

    @Override
    protected void initView() {

        img_ad = findViewById(R.id.img_ad);
        tv_jump = findViewById(R.id.tv_jump);
        tv_jump.setOnClickListener(view -> {
            // Drops the delayed entry below, so that only this tap enters.
            removeCallbacks();
            enter();
        });

        // The image skips both the memory and disk caches, so it is decoded afresh each time the
        // splash opens.
        Glide.with(this)
                .load(R.drawable.adimage)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(img_ad);
    }

    @Override
    protected void initData() {

        // After 4000 ms the splash enters on its own; the skip handler removes this callback, so
        // enter runs just once.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                enter();
            }
        }, 4000);
    }

    private void enter() {
        String account = AccountManager.getAccount();
        String code = AccountManager.getCode();


        // If either stored value is missing, no request is made: readIsOneLogin picks home when it
        // returns true and login when it returns false.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(code)) {
            if (MyUtils.readIsOneLogin()) {
                startActivity(HomeActivity.class);
                finish();
            } else {
                startActivity(LoginActivity.class);
                finish();
            }
            return;
        }

        // The token header is added to the global HTTP config before the request, so this request
        // and later ones carry it.
        EasyConfig.getInstance().addHeader("token", AccountManager.getToken());

        EasyHttp.get(this)
                .api(new UserInfoApi(AccountManager.getUuid()))
                .request(new HttpCallback<HttpData<UserInfoApi>>(this) {

                    @Override
                    public void onSucceed(HttpData<UserInfoApi> data) {
                        // Home opens only when the reply has a non-null payload; otherwise login, as on
                        // failure.
                        if (data == null || data.getData() == null) {
                            startActivity(LoginActivity.class);
                            finish();
                            return;
                        }

                        startActivity(HomeActivity.class);
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Any request failure, after the base handling, sends the user to login.
                        super.onFail(e);
                        startActivity(LoginActivity.class);
                        finish();
                    }
                });
    }

}
