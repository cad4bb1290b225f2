/*
 * Shows the connected device's equalizer and changes it, either as fixed presets or as one custom
 * curve the user drags. initView sets the shared EQ base value by link type, then wires the curve
 * view and the preset list. initData loads the preset, custom and combined lists from DBUtils,
 * keyed by the device's classic address, and for LanXun or BLE devices it also follows the EQ
 * setting the device reports. A tap goes to clickPresetEQ or clickCustomEQ; each first runs its
 * _UI twin to update the curve, the highlighted row and the stored choice, then sends the values
 * to the device. setEQ picks a BLE write, a LanXun request or a Jieli RCSP call, while EQ_UPDATE
 * events from BLE devices update only the UI.
 */
package com.selviro.havit.ui.activity;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.galvozo.devicemanager.DeviceCommManager;
import com.galvozo.devicemanager.cmd.Request;
import com.galvozo.devicemanager.cmd.request.EqRequest;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.selviro.havit.R;
import com.selviro.havit.app.AppActivity;
import com.selviro.havit.manager.BleManager;
import com.selviro.havit.other.AppConstant;
import com.selviro.havit.other.BleCommand;
import com.selviro.havit.other.BleEqPreset;
import com.selviro.havit.other.MyUtils;
import com.selviro.havit.other.bean.DeviceInfo;
import com.selviro.havit.other.bean.EqInfo;
import com.selviro.havit.other.db.DBUtils;
import com.selviro.havit.other.event.EventUtils;
import com.selviro.havit.other.event.MessageEvent;
import com.selviro.havit.other.sdk.SDKUtils;
import com.selviro.havit.ui.adapter.EqualizerAdapter;
import com.selviro.havit.widget.EqSeekBarView;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class EqualizerActivity extends AppActivity {
    private EqSeekBarView eq_view;
    /**
     * Set to the first entry of customEqList whenever the custom EQ is chosen; clickCustomEQ sends
     * its values.
     */
    EqInfo currentCustomEQ;
    EqInfo currentEq;
    /**
     * Only index 0 is used, as the single editable custom curve.
     */
    List<EqInfo> customEqList;
    DeviceInfo deviceInfo;
    /**
     * Becomes true only when the custom EQ is selected, and onRightClick resets values only while
     * it is true.
     */
    private boolean isCustom = false;

    @Override
    protected int getLayoutId() {
        return R.layout.eq_activity;
    }

    @Override
    protected void initView() {
        eq_view = findViewById(R.id.eq_view);
        // Writes a shared static setting before any curve is shown: 0 for BLE devices and 6 for
        // all others.
        if (SDKUtils.getInstance().isBle()) {
            AppConstant.Config.EQ_BASE_VALUE = 0f;
        } else {
            AppConstant.Config.EQ_BASE_VALUE = 6f;
        }

        recycler_view_preset = findViewById(R.id.recycler_view_preset);

        eq_view.setOnListener(new EqSeekBarView.OnListener() {
            @Override
            public void onChange(List<Float> v) {
            }

            @Override
            public void onStop(List<Float> list) {
                EqInfo eqInfo = customEqList.get(0);
                eqInfo.setValues(list);
                DBUtils.selectEQ(deviceInfo.getClassicsAddress(), eqInfo);
                setEQ(6, list);
            }
        });
        mEqualizerAdapter = new EqualizerAdapter(this);

        // A custom EQ's row goes to the custom path, all others are presets
        mEqualizerAdapter.setOnChildClickListener(R.id.tv_name, (recyclerView, view, position) -> {
            // The row's isCustom flag, not its position, decides which path a tap takes.
            if (mEqualizerAdapter.getItem(position).isCustom()) {
                clickCustomEQ(position);
            } else {
                clickPresetEQ(position);
            }
        });
        recycler_view_preset.setAdapter(mEqualizerAdapter);
    }

    private RecyclerView recycler_view_preset;
    private EqualizerAdapter mEqualizerAdapter;
    List<EqInfo> presetEqList;

    @Override
    protected void initData() {
        deviceInfo = SDKUtils.getInstance().getDeviceInfo();
        // With no device info nothing is loaded and the lists stay null.
        if (deviceInfo != null) {
            currentEq = DBUtils.getCurrentEq(deviceInfo.getClassicsAddress());
            // Both branches load the same three lists; only LanXun and BLE devices also watch the
            // device's reported setting.
            if (SDKUtils.getInstance().isLanXun() || SDKUtils.getInstance().isBle()) {
                presetEqList = DBUtils.getPresetEqList(deviceInfo.getClassicsAddress());
                customEqList = DBUtils.getCustomEqList(deviceInfo.getClassicsAddress());
                mEqualizerAdapter.setData(DBUtils.getAllEqList(deviceInfo.getClassicsAddress()));
                if (SDKUtils.getInstance().isBle()) {
                    BleManager.getInstance().writeCommonData(BleCommand.getEq());
                }
                // Watched with this activity as the lifecycle owner. A mode below 6 is used
                // directly as a preset row index, so mode 2 highlights row 2; 6 and above are
                // ignored here.
                SDKUtils.getInstance().getDeviceCommManager().getDeviceEqSetting().observe(this, setting -> {
                    if (setting != null) {
                        byte mode = setting.getMode();
                        LogUtils.d("ShowEq", setting);
                        if (mode < 6) {
                            clickPresetEQ_UI(mode);
                        }
                    }

                });
            } else {
                presetEqList = DBUtils.getPresetEqList(deviceInfo.getClassicsAddress());
                customEqList = DBUtils.getCustomEqList(deviceInfo.getClassicsAddress());
                mEqualizerAdapter.setData(DBUtils.getAllEqList(deviceInfo.getClassicsAddress()));
            }
            // Restores the last saved selection for this address when the screen opens.
            if (currentEq != null) {
                showEqKey(currentEq);
            }

        }


    }

    private void showEqKey(EqInfo eqInfo) {
        // An entry with an empty name is not shown at all.
        if (TextUtils.isEmpty(eqInfo.getName())) return;
        LogUtils.d("current_eq", eqInfo.getValues(), eqInfo.getName(), eqInfo.isCustom());
        //展示曲线
        eq_view.setEnabled(eqInfo.isCustom());
        eq_view.showData(eqInfo.getValues(), eqInfo.getFreq());
        //显示eq
        if (!eqInfo.isCustom()) {
            // MyUtils.getCurrentEq turns the saved entry into a row position in the adapter.
            mEqualizerAdapter.selectItem(MyUtils.getCurrentEq(eqInfo, deviceInfo));
        } else {
            // A saved custom EQ goes through clickCustomEQ, so its values are also sent to the
            // device when the screen opens.
            clickCustomEQ(MyUtils.getCurrentEq(eqInfo, deviceInfo));
        }
    }

    /**
     * Changes only the curve, the lock, the highlighted row and the stored choice; nothing is
     * sent. Device-reported changes use this, so they are not written back to the device.
     */
    private void clickPresetEQ_UI(int position) {
        EqInfo item = mEqualizerAdapter.getItem(position);
        eq_view.showData(item.getValues(), item.getFreq());
        isCustom = false;
        eq_view.setEnabled(false);
        mEqualizerAdapter.selectItem(position);
        DBUtils.selectEQ(deviceInfo.getClassicsAddress(), item);

    }

    private void clickPresetEQ(int position) {
        EqInfo item = mEqualizerAdapter.getItem(position);

        // The UI and stored choice change before any command is sent.
        clickPresetEQ_UI(position);
        if (SDKUtils.getInstance().isBle()) {
            // PIDs 0xA and 0x1C use the PARTYCAST table (0xA has vocal cut in row 8), and other BLE devices use six
            // presets. A position outside the table sends nothing, but the UI and stored choice
            // have already changed.
            if (deviceInfo.getPID() == 0xA || deviceInfo.getPID() == 0x1C) {
                switch (position) {
                    case 0:
                        BleManager.getInstance().writeCommonData(BleCommand.setEq(BleEqPreset.NONE));
                        break;
                    case 1:
                        BleManager.getInstance().writeCommonData(BleCommand.setEq(BleEqPreset.PARTYCAST_BASS));
                        break;
                    case 2:
                        BleManager.getInstance().writeCommonData(BleCommand.setEq(BleEqPreset.PARTYCAST_POP));
                        break;
                    case 3:
                        BleManager.getInstance().writeCommonData(BleCommand.setEq(BleEqPreset.PARTYCAST_VOCAL_BOOST));
                        break;
                    case 4:
                        BleManager.getInstance().writeCommonData(BleCommand.setEq(BleEqPreset.PARTYCAST_ROCK));
                        break;
                    case 5:
                        BleManager.getInstance().writeCommonData(BleCommand.setEq(BleEqPreset.PARTYCAST_CLASSIC));
                        break;
                    case 6:
                        BleManager.getInstance().writeCommonData(BleCommand.setEq(BleEqPreset.PARTYCAST_FLAT));
                        break;
                    case 7:
                        BleManager.getInstance().writeCommonData(BleCommand.setEq(BleEqPreset.PARTYCAST_JAZZ));
                        break;
                    case 8:
                        BleManager.getInstance().writeCommonData(BleCommand.setEq(BleEqPreset.PARTYCAST_VOCAL_CUT));
                        break;
                }
            } else {
                // Positions above 5 send nothing on these devices.
                if (position == 0) {
                    BleManager.getInstance().writeCommonData(BleCommand.setEq(BleEqPreset.NONE));
                } else if (position == 1) {
                    BleManager.getInstance().writeCommonData(BleCommand.setEq(BleEqPreset.GENTLE));
                } else if (position == 2) {
                    BleManager.getInstance().writeCommonData(BleCommand.setEq(BleEqPreset.CLASSICAL));
                } else if (position == 3) {
                    BleManager.getInstance().writeCommonData(BleCommand.setEq(BleEqPreset.PURE));
                } else if (position == 4) {
                    BleManager.getInstance().writeCommonData(BleCommand.setEq(BleEqPreset.BASS));
                } else if (position == 5) {
                    BleManager.getInstance().writeCommonData(BleCommand.setEq(BleEqPreset.IMMERSION));
                }
            }

        } else {
            // Non-BLE devices take the row position as the mode number, with that row's stored
            // values.
            setEQ(position, item.getValues());
        }
    }

    private void clickCustomEQ_UI(int position) {
        isCustom = true;
        eq_view.setEnabled(true);
        // BLE devices always highlight row 8, whatever position was passed; other devices
        // highlight the given position.
        if (SDKUtils.getInstance().isBle()) {
            mEqualizerAdapter.selectItem(8);
        } else {
            mEqualizerAdapter.selectItem(position);
        }
        currentCustomEQ = customEqList.get(0);
        // Any exception from drawing the curve is ignored, so the custom entry is still saved as
        // the selection.
        try {
            eq_view.showData(currentCustomEQ.getValues(), currentCustomEQ.getFreq());
        } catch (Exception e) {
        }
        DBUtils.selectEQ(deviceInfo.getClassicsAddress(), currentCustomEQ);
    }

    private void clickCustomEQ(int position) {
        clickCustomEQ_UI(position);

        // The custom curve is always sent as mode 6.
        setEQ(6, currentCustomEQ.getValues());
    }

    @Override
    public void onRightClick(View v) {
        super.onRightClick(v);
        // Resets the custom EQ to its default values
        if (isCustom) {
            // Only while the custom EQ is active; otherwise this click does only what the base
            // class does.
            EqInfo eqInfo = customEqList.get(0);
            if (SDKUtils.getInstance().isBle()) {
                BleManager.getInstance()
                        .writeCommonData(BleCommand.setEq(BleEqPreset.CUSTOM, MyUtils.float2IntList(AppConstant.EQ.BLE_EQ_DEFAULT)));
                eqInfo.setValues(AppConstant.EQ.BLE_EQ_DEFAULT);
            } else {
                // Non-BLE defaults are held as bytes and turned into the float list the curve and
                // storage use.
                eqInfo.setValues(MyUtils.byte2FloatList(AppConstant.EQ.EQ_GAINS_DEFAULT));

            }
            eq_view.showData(eqInfo.getValues(), eqInfo.getFreq());
            DBUtils.selectEQ(deviceInfo.getClassicsAddress(), eqInfo);
            setEQ(6, eqInfo.getValues());
        }
    }

    List<Float> BleEqList;

    /**
     * On BLE, position is not used: the values are always sent as a CUSTOM preset after
     * float2IntList converts them to integers. LanXun and Jieli devices get position as the mode
     * together with the values as bytes.
     */
    private void setEQ(int position, List<Float> values) {
        if (SDKUtils.getInstance().isBle()) {
            BleManager.getInstance()
                    .writeCommonData(BleCommand.setEq(BleEqPreset.CUSTOM, MyUtils.float2IntList(values)));
            return;
        }
        if (SDKUtils.getInstance().isLanXun()) {
            EqRequest eqRequest = EqRequest.PresetEqRequest((byte) position, MyUtils.float2ByteArray(values));
            SDKUtils.getInstance().getDeviceCommManager().sendRequest(eqRequest, new DeviceCommManager.RequestCallback() {
                @Override
                public void onComplete(Request request, Object result) {
                    LogUtils.d("eq_log", "设置EQ完成", result);
                }

                @Override
                public void onTimeout(Request request) {
                }
            });
        } else {
            // The fully qualified name keeps the Jieli SDK's EqInfo apart from this app's EqInfo
            // bean.
            com.jieli.bluetooth.bean.device.eq.EqInfo eqInfo = new com.jieli.bluetooth.bean.device.eq.EqInfo(position, MyUtils.float2ByteArray(values));
            // Sent to the device RCSP is currently using; the outcome is only logged.
            SDKUtils.getInstance().getRCSPController().configEqInfo(SDKUtils.getInstance().getRCSPController().getUsingDevice(), eqInfo, new OnRcspActionCallback<Boolean>() {
                @Override
                public void onSuccess(BluetoothDevice device, Boolean message) {
                    LogUtils.d("eq_log", "setEQ onSuccess", message);
                }

                @Override
                public void onError(BluetoothDevice device, BaseError error) {
                    LogUtils.e("eq_log", "setEQ onError", error);
                }
            });
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        switch (messageEvent.type) {
            case EventUtils.EQ_UPDATE:
                if (SDKUtils.getInstance().isBle()) {
                    LogUtils.d(" EqInfCH", Arrays.toString((byte[]) messageEvent.data));
                    LogUtils.d(" EqInfCH1", Arrays.toString(MyUtils.removeFirstByte((byte[]) messageEvent.data)));
                    // First byte is the EQ index reported by the device, BleEqPreset.CUSTOM means custom
                    byte eq = ((byte[]) messageEvent.data)[0];
                    if (eq != BleEqPreset.CUSTOM.getValue()) {
                        clickPresetEQ_UI(eq);
                    } else {
                        clickCustomEQ_UI(eq);
                    }
                }
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Leaves the screen at once if the link dropped while it was in the background.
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
    protected boolean isUseEventBus() {
        return true;
    }

}
