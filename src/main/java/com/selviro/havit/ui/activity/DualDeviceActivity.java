/*
 * Shows and controls the device's dual-device feature over the SDK command channel: a switch turns
 * it on or off, one list holds paired but unconnected devices and another holds connected ones.
 * initData asks for the switch state and the device list. Each reply arrives as a MessageEvent
 * whose bytes are parsed into a DualDeviceInfo and filed into one of the two lists by its status.
 * Toggle and delete actions go out as 0x12/0x04 commands carrying an op byte and a 6-byte MAC.
 * selectionMode and the three delete views are kept in step by enterSelectionMode,
 * exitSelectionMode and the adapter's selection callback.
 */
package com.selviro.havit.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.hjq.base.BaseDialog;
import com.hjq.shape.view.ShapeTextView;
import com.hjq.widget.view.SwitchButton;
import com.selviro.havit.R;
import com.selviro.havit.app.AppActivity;
import com.selviro.havit.other.AppConstant;
import com.selviro.havit.other.ByteUtil;
import com.selviro.havit.other.bean.DeviceInfo;
import com.selviro.havit.other.bean.DualDeviceInfo;
import com.selviro.havit.other.event.EventUtils;
import com.selviro.havit.other.event.MessageEvent;
import com.selviro.havit.other.sdk.SDKUtils;
import com.selviro.havit.ui.adapter.DualDeviceAdapter;
import com.selviro.havit.ui.adapter.DualDeviceConnectAdapter;
import com.selviro.havit.ui.dialog.MessageDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class DualDeviceActivity extends AppActivity {

    private static final String TAG = "DualDeviceActivity";

    /**
     * Read once in initData; only its null check is used, to decide whether the initial queries
     * are sent.
     */
    private DeviceInfo mDeviceInfo;

    /**
     * Paired devices whose status is not 0x01. This is the list shown by the pairing adapter and
     * the only one that selection and delete act on.
     */
    private List<DualDeviceInfo> mData = new ArrayList<>();
    /**
     * Devices whose parsed status is 0x01. A MAC sits in at most one of the two lists, because
     * upsertRecord removes it from both before adding it back.
     */
    private List<DualDeviceInfo> mConnectedData = new ArrayList<>();

    private TextView tv_dual_device_introduce;
    private ShapeTextView tv_dual_device_connect;
    private ShapeTextView tv_delete_pairing, tv_delete_complete;
    private RecyclerView recycler_pairing_list;
    private RecyclerView recycler_connected_list;
    private ImageView iv_delete_pairing;
    private LinearLayout ll_bottom;
    private SwitchButton sb_dual_device;
    private DualDeviceAdapter adapter;
    /** 已连接设备列表适配器 */
    private DualDeviceConnectAdapter connectedAdapter;
    /** 删除编辑模式标志位 */
    private boolean selectionMode = false;

    @Override
    protected int getLayoutId() {
        return R.layout.dual_device_activity;
    }

    @Override
    protected void initView() {
        tv_dual_device_introduce = findViewById(R.id.tv_dual_device_introduce);
        tv_dual_device_connect = findViewById(R.id.tv_dual_device_connect);
        tv_delete_pairing = findViewById(R.id.tv_delete_pairing);
        tv_delete_complete = findViewById(R.id.tv_delete_complete);
        recycler_pairing_list = findViewById(R.id.recycler_pairing_list);
        recycler_connected_list = findViewById(R.id.recycler_connected_list);
        iv_delete_pairing = findViewById(R.id.iv_delete_pairing);
        ll_bottom = findViewById(R.id.ll_bottom);
        sb_dual_device = findViewById(R.id.sb_dual_device);
        setOnClickListener(
                R.id.tv_dual_device_introduce,
                R.id.tv_dual_device_connect,
                R.id.iv_delete_pairing,
                R.id.tv_delete_pairing,
                R.id.tv_delete_complete);

        // The click handler reads the state after the toggle. On sends switch value 1, shows the
        // lists and asks for the device list 500 ms later; off sends 0 and hides them.
        sb_dual_device.setOnClickListener(view -> {
            if(sb_dual_device.isChecked()){
                sendSwitchCmd(1);
                ll_bottom.setVisibility(View.VISIBLE);
                new Handler(getMainLooper()).postDelayed(() -> {
                    SDKUtils.getInstance().JL_sendCommand(AppConstant.BleProtocol.getCmd((byte) 0x12, (byte) 0x03, new Byte[]{(byte) 0xFF}), null);
                }, 500);
            }else{
                sendSwitchCmd(0);
                ll_bottom.setVisibility(View.GONE);
            }
        });
        // Hidden until a switch-state reply (function 0x01) or a user toggle says the feature is
        // on.
        ll_bottom.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.tv_dual_device_introduce){
            startActivity(new Intent(this, DualDeviceIntroActivity.class));
        }else if(v.getId() == R.id.tv_dual_device_connect){
            startActivity(new Intent(this, DualDeviceTutorialActivity.class));
        }else if(v.getId() == R.id.iv_delete_pairing){
            enterSelectionMode();
        }else if(v.getId() == R.id.tv_delete_pairing){
            confirmDeleteSelected();
        }else if(v.getId() == R.id.tv_delete_complete){
            exitSelectionMode();
        }
    }

    @Override
    protected void initData() {
        mDeviceInfo = SDKUtils.getInstance().getDeviceInfo();

        // Only with device info and on the non-BLE path: first query the switch state (0x01),
        // then the list (0x03) 500 ms later. Both use payload 0xFF. The adapters below are
        // created either way, since turning the switch on asks for the list too.
        if(mDeviceInfo != null && !SDKUtils.getInstance().isBle()){
            SDKUtils.getInstance().JL_sendCommand(AppConstant.BleProtocol.getCmd((byte) 0x12, (byte) 0x01, new Byte[]{(byte) 0xFF}), null);
            new Handler(getMainLooper()).postDelayed(() -> {
                SDKUtils.getInstance().JL_sendCommand(AppConstant.BleProtocol.getCmd((byte) 0x12, (byte) 0x03, new Byte[]{(byte) 0xFF}), null);
            }, 500);

        }

        adapter = new DualDeviceAdapter(this);
        recycler_pairing_list.setAdapter(adapter);
        adapter.setData(mData);

        adapter.setOnItemActionListener(new DualDeviceAdapter.OnItemActionListener() {
            @Override
            public void onToggle(DualDeviceInfo item, boolean checked) {
                // An unchecked item sends op 1 and a checked one op 0. A MAC that StringToBytes
                // cannot parse makes sendOperateCmd send nothing.
                sendOperateCmd(!checked ? 1 : 0, StringToBytes(item.getMac()));
            }

            @Override
            public void onDelete(DualDeviceInfo item) {
                confirmDeleteSingle(item);
            }
        });
        adapter.setOnSelectionChangedListener(new DualDeviceAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(List<DualDeviceInfo> selected) {
                // A non-empty selection shows only the delete button. An empty one shows Done
                // while in selection mode and the delete icon otherwise.
                if (!selected.isEmpty()) {
                    tv_delete_pairing.setVisibility(View.VISIBLE);
                    tv_delete_complete.setVisibility(View.GONE);
                    iv_delete_pairing.setVisibility(View.GONE);
                } else {
                    tv_delete_pairing.setVisibility(View.GONE);
                    if (selectionMode) {
                        tv_delete_complete.setVisibility(View.VISIBLE);
                        iv_delete_pairing.setVisibility(View.GONE);
                    } else {
                        iv_delete_pairing.setVisibility(View.VISIBLE);
                        tv_delete_complete.setVisibility(View.GONE);
                    }
                }
            }
        });

        // 初始化已连接设备列表
        connectedAdapter = new DualDeviceConnectAdapter(this);
        recycler_connected_list.setAdapter(connectedAdapter);
        connectedAdapter.setData(mConnectedData);
        connectedAdapter.setOnItemActionListener(new DualDeviceConnectAdapter.OnItemActionListener() {
            @Override
            public void onToggle(DualDeviceInfo item, boolean checked) {
                // 已连接设备开关
                sendOperateCmd(!checked ? 1 : 0, StringToBytes(item.getMac()));
            }

            @Override
            public void onDelete(DualDeviceInfo item) {
            }
        });

    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.type == EventUtils.DUAL_DEVICE_CONNECTION && event.data instanceof byte[]) {
            byte[] data = (byte[]) event.data;
            LogUtils.e(TAG, "Dual_Device_Connection: ", ByteUtil.bytesToHexString(data));
            // Replies are read as 0x12, a function code, then a payload; shorter frames or any
            // other first byte are dropped.
            if (data.length < 2) return;
            if (data[0] != 0x12) return;
            int functionType = data[1] & 0xFF;
            switch (functionType) {
                // Function 0x01 reports the switch: byte 2 equal to 1 means on, any other value
                // means off, and a frame without byte 2 is ignored.
                case 0x01:
                    if (data.length >= 3) {
                        boolean switchOpen = (data[2] & 0xFF) == 1;
                        sb_dual_device.setChecked(switchOpen);
                        ll_bottom.setVisibility(switchOpen ? View.VISIBLE : View.GONE);
                    }
                    break;
                // Functions 0x03 and 0x02 each carry one device record. A valid record is
                // upserted, the selectionMode flag is cleared and both adapters get the refreshed
                // lists.
                case 0x03:
                case 0x02:
                    DualDeviceInfo info = parseSingleRecord(data);
                    if (info != null) {
                        upsertRecord(info);
                        selectionMode = false;
                        adapter.setData(mData);
                        connectedAdapter.setData(mConnectedData);
                        updateDeleteButtonState();
                    }
                    break;
                case 0x04:
                    // After a 0x04 reply the list is asked for again with payload 0xFF.
                    SDKUtils.getInstance().JL_sendCommand(AppConstant.BleProtocol.getCmd((byte) 0x12, (byte) 0x03, new Byte[]{(byte) 0xFF}), null);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Leaves the screen once the SDK reports no connection, including on return from the intro
        // or tutorial screens.
        if (!SDKUtils.getInstance().isConnect()) {
            finish();
            LogUtils.d("onResumeisConnect", "onResume: " + !SDKUtils.getInstance().isConnect());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    private void enterSelectionMode() {
        // With no paired devices there is nothing to select, so the mode is not entered and the
        // views stay as they are.
        if (mData.isEmpty()) {
            return;
        }
        selectionMode = true;
        adapter.setSelectionMode(true);
        tv_delete_complete.setVisibility(View.VISIBLE);
        iv_delete_pairing.setVisibility(View.GONE);
    }

    private void exitSelectionMode() {
        selectionMode = false;
        tv_delete_complete.setVisibility(View.GONE);
        iv_delete_pairing.setVisibility(View.VISIBLE);
        tv_delete_pairing.setVisibility(View.GONE);
        adapter.setSelectionMode(false);
        adapter.updateSelectedKeys();
    }

    private void confirmDeleteSingle(DualDeviceInfo item) {
        new MessageDialog.Builder(this)
                .setTitle(R.string.tip)
                .setMessage(getString(R.string.delete_confirm))
                .setListener(new MessageDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        // Sends delete (op 2) and drops the item from mData at once, without
                        // waiting for a device reply; mConnectedData is not touched.
                        sendOperateCmd(2,StringToBytes(item.getMac()));
                        removeByMac(item.getMac());
                        adapter.setData(mData);
                        updateDeleteButtonState();
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        // Cancelling also leaves selection mode, even if it was not active.
                        exitSelectionMode();
                    }
                })
                .show();
    }

    private void updateDeleteButtonState() {
        // The icon is disabled and drawn at 40% alpha while the pairing list is empty, which
        // matches the early return in enterSelectionMode.
        if (iv_delete_pairing != null) {
            iv_delete_pairing.setEnabled(!mData.isEmpty());
            iv_delete_pairing.setAlpha(mData.isEmpty() ? 0.4f : 1.0f);
        }
    }

    private void confirmDeleteSelected() {
        // The selection is read before the dialog opens, so the confirm handler deletes exactly
        // these items even if the adapter changes meanwhile.
        List<DualDeviceInfo> selected = adapter.getSelectedItems();
        if (selected.isEmpty()) {
            Toast.makeText(this, R.string.no_item_selected, Toast.LENGTH_SHORT).show();
            return;
        }

        new MessageDialog.Builder(this)
                .setTitle(R.string.tip)
                .setMessage(getString(R.string.delete_confirm))
                .setListener(new MessageDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        // For two or more items the removals run in later callbacks, after the
                        // setData call below; each of them refreshes the list again.
                        sendWithDelay(selected);
                        adapter.setData(mData);
                        exitSelectionMode();
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        exitSelectionMode();
                    }
                })
                .show();
    }
    private void removeByMac(String mac) {
        if (mac == null) return;
        // Walks backwards, so removing index i does not shift entries that are still unchecked.
        // Every entry with an exactly equal MAC string is removed, not just the first.
        for (int i = mData.size() - 1; i >= 0; i--) {
            String m = mData.get(i).getMac();
            if (m != null && Objects.equals(mac, m)) {
                mData.remove(i);
            }
        }
    }
    private void sendSwitchCmd(int status) {
        // Function 0x01 with one status byte: 1 turns the feature on and 0 turns it off.
        SDKUtils.getInstance().JL_sendCommand(AppConstant.BleProtocol.getCmd((byte) 0x12, (byte) 0x01, new Byte[]{(byte) (status & 0xFF)}), null);
    }

    private void sendOperateCmd(int op, byte[] mac) {
        // The payload is op followed by the 6 MAC bytes; deleting AA:BB:CC:DD:EE:FF sends 02 AA BB
        // CC DD EE FF. A null or wrong-length MAC sends nothing.
        if (mac == null || mac.length != 6) return;
        Byte[] payload = new Byte[7];
        payload[0] = (byte) (op & 0xFF);
        for (int i = 0; i < 6; i++) payload[i + 1] = mac[i];
        SDKUtils.getInstance().JL_sendCommand(AppConstant.BleProtocol.getCmd((byte) 0x12, (byte) 0x04, payload), null);
    }

    private void sendWithDelay(List<DualDeviceInfo> items) {
        if (items == null || items.isEmpty()) return;
        // A single item is sent and removed at once, so the caller's following setData already
        // shows it gone.
        if (items.size() == 1) {
            DualDeviceInfo item = items.get(0);
            sendOperateCmd(2, StringToBytes(item.getMac()));
            removeByMac(item.getMac());
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        // Item i goes out i * 200 ms after the call, so three items go at 0, 200 and 400 ms. mac
        // is copied into a local, so each callback uses its own item's address.
        for (int i = 0; i < items.size(); i++) {
            String mac = items.get(i).getMac();
            handler.postDelayed(() -> {
                sendOperateCmd(2, StringToBytes(mac));
                removeByMac(mac);
                adapter.setData(mData);
            }, i * 200L);
        }
    }

    private DualDeviceInfo parseSingleRecord(byte[] data) {
        LogUtils.d("parseSingleRecord data = " + ByteUtil.bytesToHexString(data));
        // Frame layout: bytes 3..8 hold the MAC, 9..10 the status, 11..12 the name length, and the
        // UTF-8 name starts at 13. A frame under 13 bytes cannot hold this header.
        if (data.length < 13) return null;
        byte[] macBytes = new byte[6];
        System.arraycopy(data, 3, macBytes, 0, 6);
        boolean macValid = false;
        for (byte b : macBytes) {
            if (b != 0) { macValid = true; break; }
        }
        // A MAC of six zero bytes is taken to mean no record, and null is returned.
        if (!macValid) return null;
        // 状态字节在 9..10，字节序不定
        int lenBE = ((data[9] & 0xFF) << 8) | (data[10] & 0xFF);
        int lenLE = (data[9] & 0xFF) | ((data[10] & 0xFF) << 8);
        // If the high byte of the big-endian reading is zero, its low byte is the status: 00 01
        // gives 1. Otherwise the little-endian low byte is used: 01 00 reads 0x0001 and also gives
        // 1.
        int status = (lenBE & 0xFF00) == 0 ? lenBE & 0xFF : lenLE & 0xFF;
        lenBE = ((data[11] & 0xFF) << 8) | (data[12] & 0xFF);
        lenLE = (data[11] & 0xFF) | ((data[12] & 0xFF) << 8);
        int total = -1;
        // Big-endian is tried first and must fit in the frame. In an 18-byte frame, 00 05 gives 5
        // (13 + 5 = 18), while 05 00 reads 1280 big-endian, does not fit, and falls back to
        // little-endian 5. Zero or an overlong length in both byte orders returns null.
        if (lenBE > 0 && 13 + lenBE <= data.length) total = lenBE;
        else if (lenLE > 0 && 13 + lenLE <= data.length) total = lenLE;
        if (total <= 0) return null;
        byte[] bname = new byte[total];
        System.arraycopy(data, 13, bname, 0, total);
        String name = new String(bname, StandardCharsets.UTF_8);
        return new DualDeviceInfo(name, status, bytesToMac(macBytes));
    }

    private void upsertRecord(DualDeviceInfo info) {
        // Existing entries are matched after normalizeMac, so case and colons do not matter, and
        // only the first match in each list is removed. Status 0x01 puts the record at the end of
        // the connected list; any other status puts it at the end of the pairing list.
        String mac = normalizeMac(info.getMac());
        int status = info.getStatus();
        for (int i = 0; i < mData.size(); i++) {
            if (normalizeMac(mData.get(i).getMac()).equals(mac)) { mData.remove(i); break; }
        }
        // 从已连接列表移除
        for (int i = 0; i < mConnectedData.size(); i++) {
            if (normalizeMac(mConnectedData.get(i).getMac()).equals(mac)) {
                mConnectedData.remove(i); break;
            }
        }
        if (status == 0x01) {
            mConnectedData.add(info);
        } else {
            mData.add(info); // 已配对未连接
        }
    }

    private String normalizeMac(String mac) {
        // Strips colons and upper-cases, so aa:bb:cc:dd:ee:ff and AABBCCDDEEFF compare equal.
        return mac.replace(":", "").toUpperCase();
    }

    private boolean equalsMac(byte[] a, byte[] b) {
        if (a == null || b == null || a.length != 6 || b.length != 6) return false;
        for (int i = 0; i < 6; i++) if (a[i] != b[i]) return false;
        return true;
    }

    /**
     * 字符串转6字节(字节数组)mac地址
     */
    private byte[] StringToBytes(String s) {
        if(s == null) return null;
        // Colons and dashes are dropped and either case is accepted; aa-bb-cc-dd-ee-0f gives
        // {0xAA, 0xBB, 0xCC, 0xDD, 0xEE, 0x0F}. Any length other than 12 digits, or a non-hex
        // digit, returns null.
        String normalized = s.replace(":", "").replace("-", "").trim();
        if(normalized.length() != 12) return null;
        byte[] bytes = new byte[6];
        for (int i = 0; i < 6; i++) {
            int hi = Character.digit(normalized.charAt(i * 2), 16);
            int lo = Character.digit(normalized.charAt(i * 2 + 1), 16);
            if (hi < 0 || lo < 0) return null;
            bytes[i] = (byte) ((hi << 4) + lo);
        }
        return bytes;
    }

    /**
     * The inverse of StringToBytes for 6 bytes: uppercase two-digit hex joined by colons, so
     * {0x0A, 0x1B, ...} starts 0A:1B. Any other length returns null.
     */
    public static String  bytesToMac(byte[] mac) {
        if (mac == null || mac.length != 6) return null;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mac.length; i++) {
            sb.append(String.format("%02X", mac[i]));
            if (i < mac.length - 1) sb.append(":");
        }
        return sb.toString();
    }

}
