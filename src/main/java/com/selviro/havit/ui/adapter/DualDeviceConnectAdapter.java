/*
 * Works like a dual device list with selection by MAC, but first checks whether a row is the phone
 * itself by comparing the row's name with the local Bluetooth adapter's name. Such a row hides its
 * checkbox, switch and spinner and shows a connected label. Other rows get the switch, spinner and
 * selection behaviour: outside selection mode the switch and long press go to
 * OnItemActionListener, while in selection mode clicks and the checkbox edit selectedKeys and
 * report to OnSelectionChangedListener. updateSelectedKeys must follow data changes.
 */
package com.selviro.havit.ui.adapter;

import android.animation.ObjectAnimator;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.widget.view.SwitchButton;
import com.selviro.havit.R;
import com.selviro.havit.app.AppAdapter;
import com.selviro.havit.other.bean.DualDeviceInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 双备机连接：
 * - 设备连接开关（SwitchButton）
 * - 切换开关或重连中显示 loading 旋转动画
 * - 长按删除
 */
public final class DualDeviceConnectAdapter extends AppAdapter<DualDeviceInfo> {

    /** Item 操作回调 */
    public interface OnItemActionListener {
        /**
         * Called with the switch's new state, only outside selection mode, after the row has
         * swapped its switch for the spinner.
         */
        void onToggle(DualDeviceInfo item, boolean connect);
        /**
         * Called on long press outside selection mode; the adapter does not remove the item.
         */
        void onDelete(DualDeviceInfo item);
    }

    /** 多选变化回调 */
    public interface OnSelectionChangedListener {
        void onSelectionChanged(List<DualDeviceInfo> selectedItems);
    }

    private OnItemActionListener listener;
    private OnSelectionChangedListener selectionListener;
    private boolean selectionMode = false;
    /** 以 MAC 地址作为选中 key */
    private final LinkedHashSet<String> selectedKeys = new LinkedHashSet<>();
    int selectItem;
    private boolean isCurrentIphone = false;

    public DualDeviceConnectAdapter(Context context) {
        super(context);
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.selectionListener = listener;
    }

    public void setSelectionMode(boolean mode) {
        // Setting the same mode again does nothing. Leaving selection mode clears every key
        // without telling the selection listener, then rebinds so checkboxes and switches change
        // visibility.
        if (this.selectionMode == mode) return;
        this.selectionMode = mode;
        if (!mode) selectedKeys.clear();
        notifyDataSetChanged();
    }

    public boolean isSelectionMode() { return selectionMode; }

    /** 列表更新后清除已不存在的选中项 */
    public void updateSelectedKeys() {
        // Drops keys whose MAC left the data; for example, keys {A, B} with rows A and C become
        // {A}. It does nothing outside selection mode or with an empty set, and it never calls the
        // selection listener.
        if (!selectionMode || selectedKeys.isEmpty()) return;
        Set<String> currentMacs = new HashSet<>();
        for (int i = 0; i < getCount(); i++) {
            DualDeviceInfo item = getItem(i);
            if (item.getMac() != null) {
                currentMacs.add(item.getMac());
            }
        }
        // 移除不再存在的选中项
        Iterator<String> it = selectedKeys.iterator();
        while (it.hasNext()) {
            if (!currentMacs.contains(it.next())) {
                it.remove();
            }
        }
        notifyDataSetChanged();
    }

    public List<DualDeviceInfo> getSelectedItems() {
        // The result follows row order, not selection order, and skips rows without a MAC.
        ArrayList<DualDeviceInfo> list = new ArrayList<>();
        for (int i = 0; i < getCount(); i++) {
            DualDeviceInfo item = getItem(i);
            if (item.getMac() != null && selectedKeys.contains(item.getMac())) list.add(item);
        }
        return list;
    }

    private void toggleSelect(DualDeviceInfo item) {
        if (item.getMac() == null) return;
        String key = item.getMac();
        if (selectedKeys.contains(key)) {
            selectedKeys.remove(key);
        } else {
            selectedKeys.add(key);
        }
        // Reports the new selection first, then rebinds every row so the checkboxes match.
        if (selectionListener != null) selectionListener.onSelectionChanged(getSelectedItems());
        notifyDataSetChanged();
    }

    /** 6 字节 MAC 转为 "XX:XX:XX:XX:XX:XX" */
    private String macKey(byte[] bytes) {
        // Each of the first six bytes becomes two upper-case hex digits, joined by colons, 17
        // characters in all; a byte of -1 gives FF, and fewer than six bytes throws
        // ArrayIndexOutOfBoundsException.
        StringBuilder builder = new StringBuilder(17);
        for (int i = 0; i < 6; i++) {
            builder.append(String.format("%02X", bytes[i]));
            if (i < 5) {
                builder.append(':');
            }
        }
        return builder.toString();
    }

    @Override
    public DualDeviceConnectAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final TextView tv_phone_name1;
        private final SwitchButton sb_other_device;
        private final ImageView iv_loading;
        private final CheckBox cb_select;
        private final TextView tv_connect;
        /** The spinner's animator of the latest bind. */
        private ObjectAnimator animator;

        private ViewHolder() {
            super(R.layout.dual_device_item);
            tv_phone_name1 = findViewById(R.id.tv_phone_name1);
            sb_other_device = findViewById(R.id.sb_other_device);
            iv_loading = findViewById(R.id.iv_loading);
            cb_select = findViewById(R.id.cb_select);
            tv_connect = findViewById(R.id.tv_connect);
        }

        @Override
        public void onBindView(int position) {
            DualDeviceInfo info = getItem(position);
            tv_phone_name1.setText(info.getDeviceName());

            // Status 2 means spinner instead of switch, and status 1 sets the switch on.
            boolean isReconnecting = info.getStatus() == 2;
            boolean isOnline = info.getStatus() == 1;
            // Checked on every bind, so a change of the phone's Bluetooth name shows at the next
            // rebind.
            boolean isCurrentPhone = isCurrentPhone(info);
            String key = (info.getMac() != null) ? info.getMac() : "";

            if (isCurrentPhone) {
                // 连接的是当前手机：隐藏 checkbox、开关、loading，显示"已连接"
                cb_select.setVisibility(View.GONE);
                sb_other_device.setVisibility(View.GONE);
                iv_loading.setVisibility(View.GONE);
                tv_connect.setVisibility(View.VISIBLE);
                tv_connect.setText(getString(R.string.connected));
            } else {
                // 连接的是其他设备：正常逻辑
                tv_connect.setVisibility(View.GONE);
                cb_select.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
                // The previous bind's listener would take this state change for its own item.
                cb_select.setOnCheckedChangeListener(null);
                cb_select.setChecked(selectionMode && selectedKeys.contains(key));
                sb_other_device.setVisibility(isReconnecting ? View.GONE : View.VISIBLE);
                // Selection mode hides the switch even when the row is not reconnecting.
                if (selectionMode) sb_other_device.setVisibility(View.GONE);
                sb_other_device.setChecked(isOnline);
                iv_loading.setVisibility(isReconnecting ? View.VISIBLE : View.GONE);
            }

            // Loading 转圈; the previous bind's endless animator stops first.
            if (animator != null) animator.cancel();
            animator = ObjectAnimator.ofFloat(iv_loading, "rotation", 0f, 360f);
            animator.setDuration(800);
            animator.setRepeatCount(ObjectAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            if (isReconnecting) {
                animator.start();
            } else {
                animator.cancel();
            }

            // Switch 切换时立即显示 loading
            sb_other_device.setOnCheckedChangeListener((buttonView, checked) -> {
                // Only the views change here; the spinner remains until a rebind with a different
                // status.
                if (listener != null && !selectionMode) {
                    sb_other_device.setVisibility(View.GONE);
                    iv_loading.setVisibility(View.VISIBLE);
                    animator.start();
                    listener.onToggle(info, checked);
                }
                return false;
            });

            // 多选：勾选框
            cb_select.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // The set is updated and reported without a rebind, since the checkbox already
                // shows its new state.
                if (selectionMode) {
                    if (isChecked) {
                        selectedKeys.add(key);
                    } else {
                        selectedKeys.remove(key);
                    }
                    if (selectionListener != null) selectionListener.onSelectionChanged(getSelectedItems());
                }
            });

            // 多选：点击切换
            itemView.setOnClickListener(v -> {
                if (selectionMode) toggleSelect(info);
            });

            // 长按删除（仅普通模式）
            itemView.setOnLongClickListener(v -> {
                // Consumes the long press only when it reached the listener.
                if (listener != null && !selectionMode) {
                    listener.onDelete(info);
                    return true;
                }
                return false;
            });
        }
    }

    private boolean isCurrentPhone(DualDeviceInfo info) {
        // A null item or name, a missing Bluetooth adapter, a SecurityException on reading the
        // name, or a null local name all count as not this phone.
        if (info == null || info.getDeviceName() == null) {
            return false;
        }
        String phoneName = null;
        try {
            BluetoothAdapter localAdapter = BluetoothAdapter.getDefaultAdapter();
            if (localAdapter != null) {
                phoneName = localAdapter.getName();
            }
        } catch (SecurityException e) {
            // No permission
        }
        if (phoneName == null) {
            return false;
        }
        // Only exact name equality counts, so another device sharing this phone's name is also
        // shown as connected.
        return phoneName.equals(info.getDeviceName());
    }
}
