/*
 * Shows a static screen whose one button opens the dual-device screen and closes this one, so
 * going back from there does not return here. The screen also closes itself whenever the SDK
 * reports no connection on resume.
 */
package com.selviro.havit.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import com.selviro.havit.R;
import com.selviro.havit.app.AppActivity;
import com.selviro.havit.other.sdk.SDKUtils;

public final class DualDeviceFailActivity extends AppActivity {

    private TextView tv_got_it;

    @Override
    protected int getLayoutId() {
        return R.layout.dual_device_fail_activity;
    }

    @Override
    protected void initView() {
        tv_got_it = findViewById(R.id.tv_got_it);
        tv_got_it.setOnClickListener(view -> {
            startActivity(new Intent(DualDeviceFailActivity.this, DualDeviceActivity.class));
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a connection lost while the screen was in the background
        // ends it when the user comes back.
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
