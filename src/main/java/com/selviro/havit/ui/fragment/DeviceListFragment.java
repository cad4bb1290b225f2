/*
 * Lists the devices saved in the local database and lets the user connect to them or delete them.
 * The list is reloaded from DBUtils on every resume and after each delete. EventBus messages,
 * handled on the main thread, redraw one row or the whole list as connection state or names
 * change. Tapping a connected device switches the host activity to position 2. Tapping any other
 * device starts an SDK connect under a progress dialog, which autoHideDialog closes after 6000 ms
 * unless a connect callback does so first. A footer view opens SearchActivity.
 */
package com.selviro.havit.ui.fragment;

import android.view.View;

import com.blankj.utilcode.util.LogUtils;
import com.selviro.havit.R;
import com.selviro.havit.app.TitleBarFragment;
import com.selviro.havit.other.BluetoothUtil;
import com.selviro.havit.other.bean.DeviceInfo;
import com.selviro.havit.other.db.DBUtils;
import com.selviro.havit.other.event.EventUtils;
import com.selviro.havit.other.event.MessageEvent;
import com.selviro.havit.other.sdk.SDKUtils;
import com.selviro.havit.ui.activity.HomeActivity;
import com.selviro.havit.ui.activity.SearchActivity;
import com.selviro.havit.ui.adapter.DeviceListAdapter;
import com.selviro.havit.ui.dialog.DialogUtils;
import com.selviro.havit.widget.SlideRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *    desc   : 设备列表
 */
public final class DeviceListFragment extends TitleBarFragment<HomeActivity> {

    SlideRecyclerView mRecyclerView;
    DeviceListAdapter mDeviceListAdapter;
    DeviceInfo deviceInfo;
    public static DeviceListFragment newInstance() {
        return new DeviceListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.device_list_fragment;
    }

    @Override
    protected void initView() {
        mRecyclerView = findViewById(R.id.recycler_view);
        mDeviceListAdapter = new DeviceListAdapter();
        // Keeps the footer visible alongside the empty view, so the add-device entry stays
        // reachable when no device is saved.
        mDeviceListAdapter.setFooterWithEmptyEnable(true);
        mDeviceListAdapter.addFooterView(getAddDeviceView());
        mDeviceListAdapter.setOnItemClickListener((adapter, view, position) -> {
            DeviceInfo deviceInfo = mDeviceListAdapter.getItem(position);
            connectDevice(deviceInfo);
        });
        mDeviceListAdapter.setOnDeleteClickListener((view,info) -> {
            deleteDevice(info);
        });
        mRecyclerView.setAdapter(mDeviceListAdapter);
        mDeviceListAdapter.setEmptyView(R.layout.view_empty_device);
        // With no item animator, notifyItemChanged redraws rows without a change animation.
        mRecyclerView.setItemAnimator(null);
    }

    @Override
    protected void initData() {
        deviceInfo = SDKUtils.getInstance().getDeviceInfo();
    }

    @Override
    protected boolean isUseEventBus() {
        // Returning true registers this fragment with EventBus, which onMessageEvent relies on.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final MessageEvent event) {
        if(event == null) {
            return;
        }
        // The default branch sits in the middle, but the cases after it are still matched.
        // DEVICE_CONNECT expects event.data to be a DeviceInfo, otherwise the cast throws.
        switch (event.type) {
            case EventUtils.DEVICE_NAME_UPDATE:
                mDeviceListAdapter.notifyDataSetChanged();
                break;
            default:
                break;
            case EventUtils.DEVICE_CONNECT:
                updateDeviceInfo((DeviceInfo) event.data);
                hideDialog();
                break;
            case EventUtils.DEVICE_DISCONNECT:
                updateDeviceInfo(null);
                break;
        }
    }

    /**
     * Replaces the adapter's list with a fresh query result from the database.
     */
    private void refreshData() {
        List<DeviceInfo> list = DBUtils.getAllDevice();
        mDeviceListAdapter.setNewInstance(list);
    }

    private View getAddDeviceView() {
        View addPairView = View.inflate(getContext(),R.layout.view_add_device,null);
        addPairView.findViewById(R.id.tv_add_device).setOnClickListener((view)->{
            startActivity(SearchActivity.class);
        });
        return addPairView;
    }

    /**
     * Runs only after the user confirms. Disconnect comes first, then the row, the SDK's stored
     * info (kept while another device is connected) and the database entry are removed. The list
     * is reloaded from the database afterwards.
     */
    private void deleteDevice(DeviceInfo info) {
        DialogUtils.showConfirm(getContext(), R.string.delete_device_title, R.string.delete_device_hint, listener->{
            if(SDKUtils.getInstance().isConnect(info.getClassicsAddress())) {
                SDKUtils.getInstance().disconnect();
            }
            mDeviceListAdapter.remove(info);
            mRecyclerView.closeMenu();
            if(!SDKUtils.getInstance().isConnect() || SDKUtils.getInstance().isConnect(info.getClassicsAddress())) {
                SDKUtils.getInstance().clearDeviceInfo();
            }
            DBUtils.deleteDevice(info.getClassicsAddress());
            refreshData();
            // Once the last saved device is gone, position 0 is switched to DevicePairFragment.
            if(DBUtils.getAllDevice().size() == 0) {
                getAttachActivity().selectPosition(0,DevicePairFragment.newInstance());
            }
        });
    }

    private void connectDevice(DeviceInfo info) {
        BluetoothUtil.getRemoteDevice(info.getClassicsAddress());
        // A device that is already connected goes straight to the settings page, with no dialog or
        // connect attempt.
        if(SDKUtils.getInstance().isConnect(info.getClassicsAddress())) {
            //点击到设置
            getAttachActivity().selectPosition(2,DeviceFragment.newInstance());
        } else {
            //点击到连接
            getAttachActivity().showDialogMsg(R.string.connect_ing);
            SDKUtils.getInstance().connect(info, new SDKUtils.ConnectListener() {
                @Override
                public void onConnected() {
                    hideDialog();
                    removeCallbacks(autoHideDialog);
                    getAttachActivity().selectPosition(2,DeviceFragment.newInstance());
                }

                @Override
                public void onConnectFailed() {
                    hideDialog();
                    removeCallbacks(autoHideDialog);
                }
            });
        }
        // Posted in both branches. Each connect callback removes it, so it fires only when neither
        // callback arrives within 6000 ms.
        postDelayed(autoHideDialog,6000);
    }

    /**
     * A null info means a disconnect, so the whole list is redrawn. Otherwise only the first row
     * with the same classic address is redrawn, and nothing happens if no row matches.
     */
    private void updateDeviceInfo(DeviceInfo info) {
        if(info == null) {
            mDeviceListAdapter.notifyDataSetChanged();
            return;
        }
        for (int i = 0; i < mDeviceListAdapter.getData().size(); i++) {
            DeviceInfo deviceInfo = mDeviceListAdapter.getData().get(i);
            if(deviceInfo.getClassicsAddress().equals(info.getClassicsAddress())) {
                mDeviceListAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    Runnable autoHideDialog = ()->{
        LogUtils.d("autoHideDialog");
        hideDialog();
    };

    @Override
    public boolean isStatusBarEnabled() {
        // 使用沉浸式状态栏
        return !super.isStatusBarEnabled();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here picks up devices saved while another screen was in front.
        refreshData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any SDK scan when the page leaves the foreground.
        SDKUtils.getInstance().stopScan();
    }
}
