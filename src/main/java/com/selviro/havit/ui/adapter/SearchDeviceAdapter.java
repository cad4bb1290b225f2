/*
 * Lists devices found in a search using BaseQuickAdapter. Each DeviceInfo row shows the device
 * name, its classic address and a headset image chosen by MyUtils.
 */
package com.selviro.havit.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selviro.havit.R;
import com.selviro.havit.other.MyUtils;
import com.selviro.havit.other.bean.DeviceInfo;

public final class SearchDeviceAdapter extends BaseQuickAdapter<DeviceInfo, BaseViewHolder> {

    public SearchDeviceAdapter() {
        super(R.layout.search_device_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceInfo item) {
        // Runs on every bind, before the texts are set, and passes MyUtils the item together with
        // its current name.
        MyUtils.saveDeviceShowName(item,item.getName());

        helper.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_mac,  item.getClassicsAddress())
                .setImageResource(R.id.iv_image, MyUtils.getHeadsetEarImage(item));
    }
}
