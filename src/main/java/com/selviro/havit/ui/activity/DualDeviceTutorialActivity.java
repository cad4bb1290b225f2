/*
 * Shows a static tutorial screen whose one button opens the dual-device screen and finishes this
 * one, so back navigation skips it. It also closes on resume whenever the SDK reports no
 * connection.
 */
package com.selviro.havit.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import com.selviro.havit.R;
import com.selviro.havit.app.AppActivity;
import com.selviro.havit.other.sdk.SDKUtils;

public final class DualDeviceTutorialActivity extends AppActivity {

    private TextView tv_to_connect;

    @Override
    protected int getLayoutId() {
        return R.layout.dual_device_tutorial_activity;
    }

    @Override
    protected void initView() {
        tv_to_connect = findViewById(R.id.tv_to_connect);
        tv_to_connect.setOnClickListener(view -> {
            startActivity(new Intent(DualDeviceTutorialActivity.this, DualDeviceActivity.class));
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a connection dropped while the user was elsewhere ends this
        // screen on return, the same as the other dual-device screens.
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
