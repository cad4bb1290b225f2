/*
 * Starts a scan in initData and lists each device found, one row per classic address. A tap on a
 * row shows a progress dialog and connects through SDKUtils. On success it sets both navigation
 * indexes to 2, moves any open HomeActivity to page 2 and closes itself. On failure it only hides
 * the dialog, so another device can be tried. The scan runs until the screen is destroyed.
 */
package com.selviro.havit.ui.activity;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.selviro.havit.R;
import com.selviro.havit.app.AppActivity;
import com.selviro.havit.other.MyUtils;
import com.selviro.havit.other.bean.DeviceInfo;
import com.selviro.havit.other.sdk.SDKUtils;
import com.selviro.havit.ui.adapter.SearchDeviceAdapter;

/**
 * Scans for earbuds nearby and lists each once; a tap connects it, and once connected the home
 * screen opens on its device page.
 */
public final class SearchActivity extends AppActivity {

    private TextView tv_search_hint;
    private SearchDeviceAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.search_activity;
    }

    @Override
    protected void initView() {
        tv_search_hint = findViewById(R.id.tv_search_hint);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        adapter = new SearchDeviceAdapter();
        adapter.setOnItemClickListener((a, view, position) -> connect(adapter.getItem(position)));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        SDKUtils.getInstance().startScan(new SDKUtils.ScanListener() {
            @Override
            public void onStartScan() {
                tv_search_hint.setText(R.string.search_device_ing);
            }

            @Override
            public void onEndScan() {
            }

            @Override
            public void onScan(DeviceInfo info) {
                // The scanner reports a device on every advertisement; it is listed once.
                for (DeviceInfo listed : adapter.getData()) {
                    // Compares by classic address, so the same earbuds seen again under another
                    // DeviceInfo object still make only one row.
                    if (listed.getClassicsAddress().equals(info.getClassicsAddress())) {
                        return;
                    }
                }
                adapter.addData(info);
            }
        });
    }

    private void connect(DeviceInfo info) {
        showDialogMsg(R.string.connect_ing);
        SDKUtils.getInstance().connect(info, new SDKUtils.ConnectListener() {
            @Override
            public void onConnected() {
                hideDialog();
                MyUtils.setNavigation(2);
                MyUtils.setDeviceNavigation(2);
                // Walks every live activity, so each HomeActivity on the stack, not just the top
                // one, moves to page 2 before this screen closes.
                for (Activity activity : ActivityUtils.getActivityList()) {
                    if (activity instanceof HomeActivity) {
                        ((HomeActivity) activity).selectViewPage(2);
                    }
                }
                finish();
            }

            @Override
            public void onConnectFailed() {
                hideDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the scan before teardown, so its listener no longer adds rows to this screen's
        // adapter.
        SDKUtils.getInstance().stopScan();
        super.onDestroy();
    }
}
