/*
 * Lets the user choose a preset or user-defined equalizer curve for the connected audio device and
 * sends it over one of three transports: BLE, LanXun, or the JieLi RCSP controller. initView wires
 * the slider view and the list adapter. initData loads the preset and custom curves from the
 * database, keyed by the device's classic address, and asks the device for its current EQ. A tap
 * goes to the preset or custom handler, which updates the slider and list, records the selection
 * with DBUtils.selectEQ, and then sends either a BLE preset command or the gains via setEQ. EQ
 * reports from the device arrive through a LiveData observer or EventBus events, and they only
 * refresh the UI and the stored selection. The handlers share customEqList, currentCustomEQ,
 * isCustom and twsStatus.
 */
package com.selviro.havit.ui.activity;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.galvozo.devicemanager.DeviceCommManager;
import com.galvozo.devicemanager.cmd.Request;
import com.galvozo.devicemanager.cmd.request.EqRequest;
import com.hjq.base.BaseDialog;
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
import com.selviro.havit.ui.adapter.EqualizerCustomAdapter;
import com.selviro.havit.ui.dialog.InputDialog;
import com.selviro.havit.ui.dialog.MessageDialog;
import com.selviro.havit.widget.EqSeekBarView;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 自定义均衡器
 */

public final class EqualizerCustomActivity extends AppActivity {


    /**
     * Slider view for the per-band gains. It is enabled only while a custom curve is shown, so
     * presets display read-only.
     */
    private EqSeekBarView eq_view;


    /**
     * The custom curve being edited. clickCustomEQ_UI and selectMatchingCustomEq set it, and the
     * slider's onStop writes the released gains into it.
     */
    EqInfo currentCustomEQ;
    /**
     * Selection read from the database at load time, used in initData only to restore the list
     * highlight and slider.
     */
    EqInfo currentEq;


    DeviceInfo deviceInfo;
    private RecyclerView recycler_view_preset;

    /**
     * Both lists come from the database for the current device, and customEqList is reloaded
     * before most uses so it follows the stored state.
     */
    List<EqInfo> presetEqList;
    List<EqInfo> customEqList;

    /**
     * Comes from the launching intent and is replaced on TWS_STATUS_UPDATE events. clickPresetEQ
     * reads it to refuse the vocal-cut preset on BLE when it equals 2.
     */
    private byte twsStatus;
    /**
     * onRightClick resets gains only while this is true. Preset selection clears it and custom
     * selection sets it.
     */
    private boolean isCustom = false;//当前是否正在使用自定义均衡器
    private EqualizerCustomAdapter mEqualizerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.eq_custom_activity;
    }

    @Override
    protected void initView() {
        eq_view = findViewById(R.id.eq_view);
        // Writes the static AppConstant.Config.EQ_BASE_VALUE: 0 for BLE and 6 otherwise. Because
        // it is static, the value outlives this screen.
        if (SDKUtils.getInstance().isBle()) {
            AppConstant.Config.EQ_BASE_VALUE = 0f;
        } else {
            AppConstant.Config.EQ_BASE_VALUE = 6f;
        }
        recycler_view_preset = findViewById(R.id.recycler_view_preset);


        eq_view.setOnListener(new EqSeekBarView.OnListener() {

            @Override
            public void onChange(List<Float> eq) {

            }


            // onChange is empty, so dragging sends nothing. Only releasing the slider stores the
            // new gains, marks the curve selected and sends it to the device.
            @Override
            public void onStop(List<Float> eq) {
                currentCustomEQ.setValues(eq);
                DBUtils.selectEQ(deviceInfo.getClassicsAddress(), currentCustomEQ);
                // Mode 6 is passed for every custom curve. The BLE branch of setEQ ignores the
                // mode and always sends a CUSTOM command.
                setEQ(6, eq);
            }
        });

        mEqualizerAdapter = new EqualizerCustomAdapter(this);

        // Long-press deletes only rows flagged as custom. Returning true consumes the event in
        // every case, so a long-press never also counts as a tap.
        mEqualizerAdapter.setOnItemLongClickListener((recyclerView, itemView, position) -> {
            if(mEqualizerAdapter.getItem(position).isCustom()){
                deleteItem(position);
            }
            return true;
        });

        //短按：最后一项为 add 时添加自定义EQ，预设项设置预设EQ，其余设置自定义EQ
        mEqualizerAdapter.setOnItemClickListener((recyclerView, itemView, position) -> {

            // BLE list layout: rows 0-8 are the nine presets and later rows are customs. For
            // example, with one custom, row 9 is that custom and row 10 is the add row. A last row
            // with custom index 0 is handled as the add row.
            if (SDKUtils.getInstance().isBle()) {

                // When the device reports no custom-EQ support, the last row is not special and is
                // routed by the preset range check below.
                if (position == mEqualizerAdapter.getCount() - 1 && !SDKUtils.getInstance().isNotSupportCustomEq()) {
                    if (mEqualizerAdapter.getItem(position).getCustomIndex() == 0) {
                        addCustomEQ();
                    } else {
                        clickCustomEQ(position);
                    }
                } else {
                    if (position >= 0 && position <= 8) {
                        clickPresetEQ(position);
                    } else {
                        clickCustomEQ(position);
                    }
                }
            } else {
                // Non-BLE layout: rows 0-5 are presets and customs start at row 6. This branch
                // does not check isNotSupportCustomEq.
                if (position == mEqualizerAdapter.getCount() - 1) {
                    if (mEqualizerAdapter.getItem(position).getCustomIndex() == 0) {
                        addCustomEQ();
                    } else {
                        clickCustomEQ(position);
                    }
                } else {
                    if (position >= 0 && position <= 5) {
                        clickPresetEQ(position);
                    } else {
                        clickCustomEQ(position);
                    }

                }
            }
        });

        recycler_view_preset.setAdapter(mEqualizerAdapter);

    }

    @Override
    protected void initData() {
        // Defaults to 0 when the intent carries no status.
        twsStatus = getIntent().getByteExtra("twsStatus", (byte) 0);
        deviceInfo = SDKUtils.getInstance().getDeviceInfo();
        // Without device info, nothing is loaded, the list stays empty and no request is sent.
        currentEq = deviceInfo != null ? DBUtils.getCurrentEq(deviceInfo.getClassicsAddress()) : null;


        if (deviceInfo != null) {

            if (SDKUtils.getInstance().isLanXun() || SDKUtils.getInstance().isBle()) {

                // Only BLE sends an explicit query here. LanXun relies only on the observed
                // setting below.
                if (SDKUtils.getInstance().isBle()) {
                    //发送获取eq数据
                    BleManager.getInstance().writeCommonData(BleCommand.getEq());
                }
                // The observer is tied to this activity's lifecycle. A reported mode below 6
                // selects the preset row at that position without resending it, and higher modes
                // are ignored here.
                SDKUtils.getInstance().getDeviceCommManager().getDeviceEqSetting().observe(this, remoteEqSetting -> {
                    if (remoteEqSetting != null) {
                        byte mode = remoteEqSetting.getMode();
                        LogUtils.d("ShowEq", remoteEqSetting);

                        if (mode < 6) {
                            clickPresetEQ_UI(mode);
                        }

                    }
                });

            } else {
                // Both callbacks are empty. For JieLi devices, the screen otherwise learns the
                // device EQ only through the EQ_UPDATE handler in onMessageEvent.
                SDKUtils.getInstance().JL_getDeviceCurrentEQ(new SDKUtils.SettingListener() {
                    @Override
                    public void onSuccess() {


                    }

                    @Override
                    public void onError(String eMessage) {

                    }
                });
            }

            presetEqList = DBUtils.getPresetEqList(deviceInfo.getClassicsAddress());
            customEqList = DBUtils.getCustomEqList(deviceInfo.getClassicsAddress());
            List<EqInfo> lists = DBUtils.getAllEqList(deviceInfo.getClassicsAddress());
            // The add row is appended only while fewer than two customs exist and the device
            // supports custom EQ. With two customs the list ends at the last custom.
            if (customEqList.size() < 2 && !SDKUtils.getInstance().isNotSupportCustomEq()) {
                //自定义不足两个时在末尾加入 add 项
                EqInfo eqInfo = new EqInfo("add", null);
                eqInfo.setIsCustom(false);
                lists.add(eqInfo);
            }
            // The adapter takes the combined list, so row positions match the index rules used by
            // the click handlers.
            mEqualizerAdapter.setData(lists);

            if (currentEq != null) {
                showEqKey(currentEq);
            }
        }
    }

    /**
     * Shows a naming dialog limited to 20 characters. Empty input neither saves nor dismisses, so
     * the dialog stays open.
     */
    private void addCustomEQ() {
        new InputDialog.Builder(this)
                .setTitle(R.string.customize_eq_naming)
                .setHint(R.string.input_eq_name)
                .setMaxLength(20)
                .setCancelable(false)
                .setListener((dialog, string) -> {
                    if (!TextUtils.isEmpty(string)) {

                        //判断当前添加的模式已经存在
                        LogUtils.i("mEqualizerAdapter.getCount() :" + mEqualizerAdapter.getCount());
                        // Reloads from the database so the count reflects deletions made since the
                        // screen opened.
                        customEqList = DBUtils.getCustomEqList(deviceInfo.getClassicsAddress());
                        int customCount = customEqList.size();//获取到的自定义个数

                        int index = 0;
                        // Assigns the next custom slot. The first custom gets 9 on BLE (6
                        // otherwise) and the second gets 10 (7), matching the rows right after the
                        // presets. With two customs already present the index stays 0 and the add
                        // fails.
                        if (customCount == 0) {
                            index = SDKUtils.getInstance().isBle() ? 9 : 6;
                        } else if (customCount == 1) {
                            // The duplicate-name check happens only when exactly one custom
                            // exists, and it compares against that one.
                            if (customEqList.get(0).getName().equals(string)) {
                                ToastUtils.showShort("该自定义已存在");
                                return;
                            }
                            index = (SDKUtils.getInstance().isBle()) ? 10 : 7;
                        }


                        if (index == 0) {
                            ToastUtils.showShort("添加失败");
                            return;
                        }
                        // New customs start with the default custom frequency set and are not
                        // selected.
                        EqInfo customEQInfo = MyUtils.generateEqInfo(deviceInfo.getClassicsAddress(), string, AppConstant.EQ.EQ_CUSTOM, MyUtils.intIntegerList(AppConstant.EQ.EQ_FREQ_CUSTOM), false, true, index, false);


                        //同时修改menu的list 重新刷新 适配器adapter
                        mEqualizerAdapter.insertBeforeLastItem(customEQInfo);
                        customEqList.add(customEQInfo);
                        // Reaching two customs removes the trailing add row, so no third can be
                        // started from the list.
                        if (customEqList.size() == 2) {
                            //移除add
                            mEqualizerAdapter.removeItem(mEqualizerAdapter.getCount() - 1);
                        }

                        // The dialog closes only after the new curve is saved.
                        DBUtils.saveEq(customEQInfo);
                        dialog.dismiss();

                    }
                })
                .show();

    }

    /**
     * Asks for confirmation showing the row's name. Deletion runs only in onConfirm.
     */
    private void deleteItem(int position) {


        String msg = getString(R.string.confirm_delete);
        new MessageDialog.Builder(getContext())

                .setMessage(msg + " " + mEqualizerAdapter.getItem(position).getName())

                .setTitle(R.string.personal_hint)

                .setListener(new MessageDialog.OnListener() {

                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        EqInfo deleteEqInfo = null;
                        customEqList = DBUtils.getCustomEqList(deviceInfo.getClassicsAddress());
                        // Finds the custom by matching its custom index to the row position, which
                        // relies on custom indexes equalling row positions. If several match, the
                        // last one wins.
                        for (EqInfo eqInfo : customEqList) {
                            if (eqInfo.getCustomIndex() == position) {
                                deleteEqInfo = eqInfo;
                            }
                        }
                        mEqualizerAdapter.removeItem(position);
                        customEqList.remove(deleteEqInfo);
                        DBUtils.deleteEq(deleteEqInfo);


                        // Deleting the active custom falls back to preset row 0, which also sends
                        // that preset to the device.
                        if (deleteEqInfo.isSelect()) {
                            //修改预设EQ UI
                            clickPresetEQ(0);
                        }
                        if (SDKUtils.getInstance().isBle()) {
                            // Removing the first slot (row 9) moves the remaining custom up one
                            // row, so its stored index is rewritten to 9. For example, customs at
                            // 9 and 10 become a single custom at 9.
                            if (customEqList.size() > 0 && position == 9) {
                                EqInfo eqInfo = customEqList.get(0);
                                eqInfo.setCustomIndex(9);
                                customEqList.set(0, eqInfo);
                                DBUtils.saveEq(eqInfo);
                            }
                        }else {
                            //重新变更自定义 需要更新UI list
                            if (customEqList.size() > 0 && position == 6) {
                                EqInfo eqInfo = customEqList.get(0);
                                eqInfo.setCustomIndex(6);
                                customEqList.set(0, eqInfo);
                                DBUtils.saveEq(eqInfo);
                            }
                        }

                        // Restores the add row after a deletion if it is not already last, so a
                        // new custom can be created again.
                        EqInfo last = mEqualizerAdapter.getItem(mEqualizerAdapter.getCount() - 1);

                        if(!last.getName().equals("add")){
                            EqInfo eqInfo = new EqInfo("add", null);
                            eqInfo.setIsCustom(false);
                            mEqualizerAdapter.addItem(eqInfo);
                        }
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {


                    }

                }).show();


    }

    /**
     * Does nothing for an unnamed curve. A preset only highlights its row, while a custom goes
     * through clickCustomEQ, which also sends the curve to the device.
     */
    private void showEqKey(EqInfo eqInfo) {
        if (!TextUtils.isEmpty(eqInfo.getName())) {
            LogUtils.d("current_eq", eqInfo.getValues(), eqInfo.getName(), eqInfo.isCustom());
            eq_view.setEnabled(eqInfo.isCustom());

            eq_view.showData(eqInfo.getValues(), eqInfo.getFreq());

            if (!eqInfo.isCustom()) {
                mEqualizerAdapter.selectItem(MyUtils.getCurrentEq(eqInfo, deviceInfo));
            } else {
                clickCustomEQ(MyUtils.getCurrentEq(eqInfo, deviceInfo));
            }
        }

    }

    /**
     * Updates the slider, list highlight and stored selection without contacting the device.
     * Device reports use it so a reported preset is not echoed back. It assumes the preset row at
     * index matches the preset number.
     */
    private void clickPresetEQ_UI(int index) {

        EqInfo eqInfo = mEqualizerAdapter.getItem(index);
        eq_view.showData(eqInfo.getValues(), eqInfo.getFreq());
        isCustom = false;
        eq_view.setEnabled(false);
        mEqualizerAdapter.selectItem(index);
        DBUtils.selectEQ(deviceInfo.getClassicsAddress(), eqInfo);
    }

    /**
     * BLE 预设 mode 0 -- 8
     */
    private void clickPresetEQ(int index) {

        EqInfo eqInfo = mEqualizerAdapter.getItem(index);

        // On BLE, while twsStatus is 2, a preset whose gains equal the vocal-cut curve is refused
        // with a toast and nothing changes.
        if (SDKUtils.getInstance().isBle() && twsStatus == 2 && eqInfo.getValues().equals(AppConstant.EQ.BLE_EQ_VOCAL_CUT)) {
            ToastUtils.showShort(getString(R.string.tws_vocal_tip));
            return;
        }
        clickPresetEQ_UI(index);
        // BLE presets are sent as preset identifiers chosen by row position, not as gain lists. An
        // index above 8 updates the UI but sends nothing.
        if (SDKUtils.getInstance().isBle()) {
            switch (index) {
                case 0://None  正常
                    BleManager.getInstance().writeCommonData(BleCommand.setEq(BleEqPreset.NONE));
                    break;
                case 1://Bass Boost 重低音
                    BleManager.getInstance().writeCommonData(BleCommand.setEq(BleEqPreset.PARTYCAST_BASS));
                    break;
                case 2://Pop 流行
                    BleManager.getInstance().writeCommonData(BleCommand.setEq(BleEqPreset.PARTYCAST_POP));
                    break;
                case 3://Vocal Boost 人声增强
                    BleManager.getInstance().writeCommonData(BleCommand.setEq(BleEqPreset.PARTYCAST_VOCAL_BOOST));
                    break;
                case 4://Rock 摇滚
                    BleManager.getInstance().writeCommonData(BleCommand.setEq(BleEqPreset.PARTYCAST_ROCK));
                    break;
                case 5://classic 古典
                    BleManager.getInstance().writeCommonData(BleCommand.setEq(BleEqPreset.PARTYCAST_CLASSIC));
                    break;
                case 6://flat 原声
                    BleManager.getInstance().writeCommonData(BleCommand.setEq(BleEqPreset.PARTYCAST_FLAT));
                    break;
                case 7://jazz 爵士
                    BleManager.getInstance().writeCommonData(BleCommand.setEq(BleEqPreset.PARTYCAST_JAZZ));
                    break;
                case 8://Vocal Cut  人声消除
                    BleManager.getInstance().writeCommonData(BleCommand.setEq(BleEqPreset.PARTYCAST_VOCAL_CUT));
                    break;
                default:
                    break;
            }


        } else {
            // Other transports send the preset's stored gains, with the row index as the mode.
            setEQ(index, eqInfo.getValues());
        }

    }


    /**
     * Picks the first custom whose gains equal the reported ones. If none match, currentCustomEQ
     * keeps its earlier value, or is the first custom when there is none yet.
     */
    private void selectMatchingCustomEq(List<Float> value) {
        for (int i = 0; i < customEqList.size(); i++) {
            if (customEqList.get(i).getValues().equals(value)) {
                currentCustomEQ = customEqList.get(i);
                break;
            }
        }
        if (currentCustomEQ == null) {
            currentCustomEQ = customEqList.get(0);
        }
        // The highlight goes to the row equal to the custom's stored index.
        mEqualizerAdapter.selectItem(currentCustomEQ.getCustomIndex());
    }

    /**
     * Handles a BLE report of custom gains. It reloads the customs, enables editing and decides
     * which custom to highlight. It does nothing when no custom exists.
     */
    private void updateCustomEQ_UI(List<Float> value) {

        customEqList = DBUtils.getCustomEqList(deviceInfo.getClassicsAddress());

        if (customEqList.isEmpty()) {
            return;
        }
        isCustom = true;
        eq_view.setEnabled(true);

        if (customEqList.size() > 1) {
            // When both customs hold identical gains, the reported gains cannot tell them apart,
            // so an already-current custom stays selected. For example, two flat customs plus a
            // flat report keep the existing choice.
            if (customEqList.get(0).getValues().equals(customEqList.get(1).getValues())) {
                if (currentCustomEQ != null) {
                    mEqualizerAdapter.selectItem(currentCustomEQ.getCustomIndex());
                } else {
                    selectMatchingCustomEq(value);
                }
            } else {
                selectMatchingCustomEq(value);
            }
        } else {
            selectMatchingCustomEq(value);
        }
        // Any exception from displaying the curve is swallowed, so the database selection below
        // still runs.
        try {
            eq_view.showData(currentCustomEQ.getValues(), currentCustomEQ.getFreq());
        } catch (Exception e) {

        }

        DBUtils.selectEQ(deviceInfo.getClassicsAddress(), currentCustomEQ);

    }

    /**
     * Maps a row to a custom slot: on BLE, row 9 is the first custom and row 10 the second;
     * otherwise rows 6 and 7. Any other index leaves currentCustomEQ unchanged but still
     * highlights that row.
     */
    private void clickCustomEQ_UI(int index) {
        customEqList = DBUtils.getCustomEqList(deviceInfo.getClassicsAddress());
        LogUtils.i("customEqList.size " + customEqList.size());
        if (customEqList.isEmpty()) {
            ToastUtils.showShort("自定义切换失败");
            return;
        }
        if (SDKUtils.getInstance().isBle()) {
            if (index == 9)
                currentCustomEQ = customEqList.get(0);
            else if (index == 10) {
                currentCustomEQ = customEqList.get(1);
            }
        } else {
            if (index == 6) {
                currentCustomEQ = customEqList.get(0);
            } else if (index == 7) {
                currentCustomEQ = customEqList.get(1);
            }
        }

        isCustom = true;
        eq_view.setEnabled(true);
        mEqualizerAdapter.selectItem(index);

        try {
            eq_view.showData(currentCustomEQ.getValues(), currentCustomEQ.getFreq());
        } catch (Exception e) {

        }


        DBUtils.selectEQ(deviceInfo.getClassicsAddress(), currentCustomEQ);
    }

    /**
     * Updates the UI first so currentCustomEQ points at the tapped slot, then sends its gains with
     * mode 6. Nothing is sent if no custom has ever been current.
     */
    private void clickCustomEQ(int index) {
        clickCustomEQ_UI(index);
        if (currentCustomEQ == null) return;

        setEQ(6, currentCustomEQ.getValues());
    }

    /**
     * The title bar's right action resets the selected custom to default gains. It takes effect
     * only while a custom is active.
     */
    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);
        customEqList = DBUtils.getCustomEqList(deviceInfo.getClassicsAddress());
        if (isCustom) {
            EqInfo currentEq = null;
            // The active custom is found through its stored select flag. The first flagged entry
            // is used.
            for (EqInfo eqInfo : customEqList) {
                if (eqInfo.isSelect()) {
                    currentEq = eqInfo;
                    break;
                }
            }
            if (SDKUtils.getInstance().isBle()) {
                // BLE sends the default gains as a CUSTOM command. The same list is then stored on
                // the curve.
                BleManager.getInstance().writeCommonData(BleCommand.setEq(BleEqPreset.CUSTOM, MyUtils.float2IntList(AppConstant.EQ.BLE_EQ_DEFAULT)));
                currentEq.setValues(AppConstant.EQ.BLE_EQ_DEFAULT);
            } else {
                // Non-BLE defaults come from a byte table converted to floats.
                currentEq.setValues(MyUtils.byte2FloatList(AppConstant.EQ.EQ_GAINS_DEFAULT));
            }
            eq_view.showData(currentEq.getValues(), currentEq.getFreq());
            DBUtils.selectEQ(deviceInfo.getClassicsAddress(), currentEq);
            // The defaults are displayed, recorded as the selection and sent through the transport
            // dispatch below.
            setEQ(6, currentEq.getValues());


        }

    }

    /**
     * Picks the transport in order: BLE, then LanXun, then the JieLi RCSP controller. BLE ignores
     * mode and converts the gains to ints. The other two take mode plus the gains as bytes.
     * Results are only logged and there is no retry.
     */
    private void setEQ(int mode, List<Float> eq) {

        if (SDKUtils.instance.isBle()) {
            BleManager.getInstance().writeCommonData(BleCommand.setEq(BleEqPreset.CUSTOM, MyUtils.float2IntList(eq)));

        } else if (SDKUtils.instance.isLanXun()) {

            EqRequest presetEqRequest = EqRequest.PresetEqRequest((byte) mode, MyUtils.float2ByteArray(eq));
            // Timeout is not handled, so a lost request leaves the UI showing the new curve.
            SDKUtils.getInstance().getDeviceCommManager().sendRequest(presetEqRequest, new DeviceCommManager.RequestCallback() {
                @Override
                public void onTimeout(Request request) {

                }

                @Override
                public void onComplete(Request request, Object o) {
                    LogUtils.d("eq_log", "设置EQ完成", o);
                }

            });

        } else {

            com.jieli.bluetooth.bean.device.eq.EqInfo eqInfo = new com.jieli.bluetooth.bean.device.eq.EqInfo(mode, MyUtils.float2ByteArray(eq));

            // Sends to whichever device the RCSP controller reports as in use.
            SDKUtils.getInstance().getRCSPController().configEqInfo(SDKUtils.getInstance().getRCSPController().getUsingDevice(), eqInfo, new OnRcspActionCallback<Boolean>() {
                @Override
                public void onSuccess(BluetoothDevice bluetoothDevice, Boolean aBoolean) {
                    LogUtils.d("eq_log", "setEQ onSuccess", aBoolean);
                }

                @Override
                public void onError(BluetoothDevice bluetoothDevice, BaseError baseError) {
                    LogUtils.e("eq_log", "setEQ onError", baseError);
                }
            });
        }

    }


    /**
     * Runs on the main thread, so the UI can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {


        switch (event.type) {
            case EventUtils.EQ_UPDATE: {
                if (SDKUtils.getInstance().isBle()) {

                    LogUtils.d(" EqInfCH", Arrays.toString((byte[]) event.data));
                    // The BLE payload's first byte is the preset index, for example 3 selects
                    // preset row 3. Anything above 8 means custom, and the remaining bytes are
                    // read as gains.
                    byte index = ((byte[]) event.data)[0];

                    if (index <= 8) {
                        clickPresetEQ_UI(index);
                    } else {
                        List<Float> gains = MyUtils.byte2FloatList(MyUtils.removeFirstByte((byte[]) event.data));
                        updateCustomEQ_UI(gains);
                    }

                } else if (!SDKUtils.getInstance().isLanXun()) {

                    // JieLi reports carry an EqInfo. LanXun devices are not handled here, because
                    // their updates arrive through the LiveData observer in initData.
                    com.jieli.bluetooth.bean.device.eq.EqInfo eqInfo = (com.jieli.bluetooth.bean.device.eq.EqInfo) event.data;
                    if (eqInfo != null) {
                        DeviceInfo di = SDKUtils.getInstance().getDeviceInfo();

                        byte mode = eqInfo.getMode();

                        //如果小于6则是预设模式
                        if (mode < 6) {

                            List<EqInfo> presetEqList = DBUtils.getPresetEqList(di.getClassicsAddress());

                            if (!presetEqList.isEmpty()) {
                                EqInfo presetEqInfo = presetEqList.get(eqInfo.getMode());
                                if (presetEqInfo != null) {
                                    LogUtils.d("eq_callback_preset", presetEqInfo.getName(), eqInfo.getValue());
                                    //更新模式
                                    DBUtils.selectEQ(SDKUtils.getInstance().getDeviceInfo().getClassicsAddress(), presetEqInfo);
                                    //更新UI
                                    showEqKey(presetEqInfo);
                                }
                            }
                        } else {//如果不是预设则判断是自定义还是临时自定义

                            List<EqInfo> customEqList = DBUtils.getCustomEqList(di.getClassicsAddress());

                            int count = 0;
                            EqInfo customEqInfo = null;

                            // Counts the customs flagged as selected. When there are several, the
                            // last one is re-recorded as the selection.
                            for (EqInfo info : customEqList) {
                                if (info.getIsSelect()) {
                                    count++;
                                    customEqInfo = info;
                                }
                            }


                            // Re-records the selection without redrawing the slider. When no
                            // custom is flagged, the report is only logged.
                            if (count > 0) {
                                //修改自定义
                                if (customEqInfo != null) {
                                    LogUtils.d("eq_callback_custom", customEqInfo.getName(), eqInfo.getValue());
                                    DBUtils.selectEQ(SDKUtils.getInstance().getDeviceInfo().getClassicsAddress(), customEqInfo);
                                }

                            } else {
                                LogUtils.d("eq_callback_custom", "custom", eqInfo.getValue());

                            }

                        }

                    }

                }

                break;
            }

            case EventUtils.TWS_STATUS_UPDATE: {

                // Only stored, for the vocal-cut guard in clickPresetEQ.
                twsStatus = (Byte) event.data;
                break;
            }

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Closes the screen whenever it returns to the foreground without a device connection.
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
        // Returning true registers the activity for EventBus, which onMessageEvent needs in order
        // to receive events.
        return true;
    }
}
