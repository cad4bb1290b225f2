/*
 * Reads the app's own version name from the package manager and shows it after a fixed prefix,
 * with Unknown in its place when the package lookup throws.
 */
package com.selviro.havit.ui.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.selviro.havit.R;
import com.selviro.havit.app.AppActivity;

public final class AboutOurActivity extends AppActivity {

    private TextView tv_updatetip,version;

    @Override
    protected int getLayoutId() {
        return R.layout.about_our_activity;
    }

    @Override
    protected void initView() {
        version = findViewById(R.id.tv_version);
        tv_updatetip = findViewById(R.id.tv_updatetip);
    }



    @Override
    protected void initData() {
        PackageManager packageManager = getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
            String versionName = packageInfo.versionName;  // 获取版本名称
            int versionCode = packageInfo.versionCode;    // 获取版本号
            // For a versionName of 2.1.0, the view reads the prefix, a space, then 2.1.0.
            version.setText("HAVIT "+versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version.setText("HAVIT "+"Unknown");
        }
    }



}
