/*
 * Placeholder page for when no device is paired; DeviceListFragment switches position 0 to it
 * after the last saved device is deleted. Its one tappable layout opens SearchActivity.
 */
package com.selviro.havit.ui.fragment;

import android.view.View;

import com.selviro.havit.R;
import com.selviro.havit.aop.SingleClick;
import com.selviro.havit.app.TitleBarFragment;
import com.selviro.havit.ui.activity.HomeActivity;
import com.selviro.havit.ui.activity.SearchActivity;

/**
 *    desc   : 没有配对的设备
 */
public final class DevicePairFragment extends TitleBarFragment<HomeActivity> {

    public static DevicePairFragment newInstance() {
        return new DevicePairFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.device_pair_fragment;
    }

    @Override
    protected void initView() {
        setOnClickListener(R.id.layout_add_pair);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only layout_add_pair is registered in initView, so it is the only id handled here.
        if (v.getId() == R.id.layout_add_pair) {
            startActivity(SearchActivity.class);
        }

    }

    @Override
    protected void initData() {

    }

    @Override
    public boolean isStatusBarEnabled() {
        // 使用沉浸式状态栏
        return !super.isStatusBarEnabled();
    }

}
