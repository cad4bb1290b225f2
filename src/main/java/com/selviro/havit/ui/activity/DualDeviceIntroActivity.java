/*
 * Shows a static intro screen whose one button opens the dual-device screen and finishes this one,
 * so it is not left on the back stack. It also closes on resume whenever the SDK reports no
 * connection.
 */
package com.selviro.havit.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import com.selviro.havit.R;
import com.selviro.havit.app.AppActivity;
import com.selviro.havit.other.sdk.SDKUtils;

public final class DualDeviceIntroActivity extends AppActivity {

    private TextView tv_got_it;

    @Override
    protected int getLayoutId() {
        return R.layout.dual_device_intro_activity;
    }

    @Override
    protected void initView() {
        tv_got_it = findViewById(R.id.tv_got_it);
        tv_got_it.setOnClickListener(view -> {
            startActivity(new Intent(DualDeviceIntroActivity.this, DualDeviceActivity.class));
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a connection lost while the screen was hidden closes it as
        // soon as it returns.
        if (!SDKUtils.getInstance().isConnect()) {
            finish();
            Log.i("onResumeisConnect", "onResume: " + !SDKUtils.getInstance().isConnect());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initData() {

    }
}
