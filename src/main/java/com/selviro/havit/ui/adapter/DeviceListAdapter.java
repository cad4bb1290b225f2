/*
 * Binds each DeviceInfo to a device_list_item row. When that row's classic address is connected,
 * the SDK's live device info is used instead, so the current connection state drives the
 * background, the ear image and the selected state of both texts. A delete area in each row
 * reports to the one listener set through setOnDeleteClickListener.
 */
package com.selviro.havit.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selviro.havit.R;
import com.selviro.havit.other.MyUtils;
import com.selviro.havit.other.bean.DeviceInfo;
import com.selviro.havit.other.sdk.SDKUtils;

public class DeviceListAdapter extends BaseQuickAdapter<DeviceInfo, BaseViewHolder> {

    /**
     * Null until set; delete clicks are ignored until then.
     */
    private OnDeleteClickLister mDeleteClickListener;

    public DeviceListAdapter() {
        super(R.layout.device_list_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, DeviceInfo deviceInfo) {

        // A connected row shows SDKUtils' current device info instead of the list's copy, and the
        // delete callback then gets that replaced object.
        if (SDKUtils.getInstance().isConnect(deviceInfo.getClassicsAddress())) {
            // 更新信息
            deviceInfo = SDKUtils.getInstance().getDeviceInfo();
        }
        LogUtils.d("current_connect_status",deviceInfo.isConnect());
        TextView tv_name = holder.getView(R.id.tv_name);
        TextView tv_mac = holder.getView(R.id.tv_mac);

        holder.setBackgroundResource(R.id.view_item, deviceInfo.isConnect() ? R.mipmap.ic_device_item_bg : R.mipmap.ic_device_item_bg_no);
        holder.setImageResource(R.id.iv_image, MyUtils.getHeadsetEarImage(deviceInfo));
        tv_name.setText(MyUtils.getDeviceShowName(deviceInfo));
        tv_mac.setText(deviceInfo.getClassicsAddress());
        tv_name.setSelected(deviceInfo.isConnect());
        tv_mac.setSelected(deviceInfo.isConnect());

        // The click lambda needs an effectively final reference, because deviceInfo may have been
        // reassigned above.
        DeviceInfo finalDeviceInfo = deviceInfo;
        holder.getView(R.id.layout_delete).setOnClickListener(v -> {
            if (mDeleteClickListener != null) {
                mDeleteClickListener.onDeleteClick(v, finalDeviceInfo);
            }
        });
    }

    public interface OnDeleteClickLister {
        void onDeleteClick(View view, DeviceInfo deviceInfo);
    }

    public void setOnDeleteClickListener(OnDeleteClickLister deleteClickListener) {
        mDeleteClickListener = deleteClickListener;
    }
}
