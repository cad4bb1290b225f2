/*
 * Keeps one current DeviceInfo and connects, reads and disconnects it over one of three paths
 * picked from its PID: isLanXun devices use an ABEarbuds object with DefaultDeviceCommManager,
 * isBle devices use BleManager GATT plus classic bonding, and all others use RCSPController.
 * Scanning filters advertisement manufacturer data into new DeviceInfo objects handed to a
 * ScanListener. Callbacks from the SDKs, from BleManager and from two system broadcast receivers
 * all lead into onConnected, onConnectFailed and onDisconnect. Those methods update the shared
 * connected flag, persist the device, answer the pending ConnectListener once and post EventUtils
 * events. isLanXun and isBle read mDeviceInfo, so connect() or getDeviceInfo() must have set a
 * device before they are used.
 */
package com.selviro.havit.other.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.galvozo.devicemanager.DeviceManagerApi;
import com.galvozo.devicemanager.cmd.payloadhandler.MtuPayloadHandler;
import com.galvozo.devicemanager.cmd.request.DeviceInfoRequest;
import com.galvozo.devicemanager.models.ABDevice;
import com.galvozo.devicemanager.models.DeviceBeacon;
import com.galvozo.devicemanager.models.EarbudsBeacon;
import com.galvozo.utils.ThreadUtils;
import com.hjq.base.action.HandlerAction;
import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.base.VoiceMode;
import com.jieli.bluetooth.bean.command.custom.CustomCmd;
import com.jieli.bluetooth.bean.command.tws.NotifyAdvInfoCmd;
import com.jieli.bluetooth.bean.device.DevBroadcastMsg;
import com.jieli.bluetooth.bean.device.eq.EqInfo;
import com.jieli.bluetooth.bean.device.eq.EqPresetInfo;
import com.jieli.bluetooth.bean.device.music.MusicNameInfo;
import com.jieli.bluetooth.bean.device.music.MusicStatusInfo;
import com.jieli.bluetooth.bean.device.music.PlayModeInfo;
import com.jieli.bluetooth.bean.parameter.CustomParam;
import com.jieli.bluetooth.bean.parameter.NotifyAdvInfoParam;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.jieli.bluetooth.tool.DeviceAddrManager;
import com.jieli.bluetooth.utils.CommandBuilder;
import com.jieli.bluetooth.utils.JL_Log;
import com.selviro.havit.R;
import com.selviro.havit.app.AppApplication;
import com.selviro.havit.constant.ChipType;
import com.selviro.havit.constant.DeviceType;
import com.selviro.havit.constant.Product;
import com.selviro.havit.manager.BleManager;
import com.selviro.havit.other.AppConstant;
import com.selviro.havit.other.BatteryInfo;
import com.selviro.havit.other.BleCommand;
import com.selviro.havit.other.BleServiceType;
import com.selviro.havit.other.BluetoothUtil;
import com.selviro.havit.other.ByteUtil;
import com.selviro.havit.other.CommonBluetoothUtil;
import com.selviro.havit.other.CommonMsg;
import com.selviro.havit.other.ContextUtil;
import com.selviro.havit.other.LocationUtils;
import com.selviro.havit.other.MyUtils;
import com.selviro.havit.other.PlayStatus;
import com.selviro.havit.other.bean.DeviceInfo;
import com.selviro.havit.other.data.BleAdvMsg;
import com.selviro.havit.other.db.DBUtils;
import com.selviro.havit.other.event.EventUtils;
import com.selviro.havit.other.sdk.abmate.ABEarbuds;
import com.selviro.havit.other.sdk.abmate.BleScanManager;
import com.selviro.havit.other.sdk.abmate.DefaultDeviceCommManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

import timber.log.Timber;

/**
 * This singleton holds one current device in mDeviceInfo and drives it through RCSPController,
 * ABDevice with DefaultDeviceCommManager, or BleManager GATT, chosen by PID. Device data is
 * forwarded as EventUtils events.
 */
public class SDKUtils extends BleManager.IBleEventListener implements HandlerAction {
    private static final String TAG = "SDKUtils";
    /**
     * Created lazily by getInstance(); the instance initializer below registers every SDK callback
     * and receiver the first time it is built.
     */
    public static SDKUtils instance;
    /**
     * Pending result callback for the latest connect() call. onConnected and onConnectFailed each
     * call it at most once and then null it, so one listener gets at most one answer.
     */
    private ConnectListener mConnectListener;
    /**
     * Set by startScan() and kept after stopScan(), so a late scan result is still forwarded to
     * the last listener.
     */
    private ScanListener mScanListener;
    /**
     * True between startScan() and stopScan() or onScanFailed. It lets stopScan() skip
     * BleScanManager.stopScan when no scan is running.
     */
    private boolean mIsScanning;
    /**
     * The one device this class works on. connect() sets it, getDeviceInfo() and
     * getDeviceInfoByMac() load it lazily from DBUtils, and only clearDeviceInfo() nulls it;
     * disconnecting only clears its connected flag.
     */
    private DeviceInfo mDeviceInfo;
    /**
     * MTU reported over the ABDevice path. It stays null until registerMaxPacketSizeCallback
     * receives a value, and disconnect() posts null again.
     */
    private final MutableLiveData<Short> deviceMaxPacketSize = new MutableLiveData<>(null);
    private final BleManager bleManager = BleManager.getInstance();
    /**
     * Receives each ABDevice whose authentication succeeds, through insertBtDevice.
     */
    private DeviceManagerApi mDeviceManagerApi;
    private boolean isSearchConnect = false;
    /**
     * First BleManager listener. It turns GATT connection changes into onConnected or onDisconnect
     * and parses notification frames from isBle devices into EventUtils events.
     */
    BleManager.IBleEventListener bleEventListener = new BleManager.IBleEventListener() {
        @Override
        public void onBleDiscovery(BluetoothDevice device, BleAdvMsg msg) {
            super.onBleDiscovery(device, msg);
        }

        @Override
        public void onBleConnectionChange(BluetoothDevice device, int state) {
            super.onBleConnectionChange(device, state);
            // Only connected and disconnected are handled; intermediate states such as connecting
            // are ignored. Both outcomes run on the main thread, the same thread as the other
            // state changes in this class.
            if (state == BluetoothProfile.STATE_CONNECTED) {
                ThreadUtils.postOnMainThread(SDKUtils.this::onConnected);
            } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                ThreadUtils.postOnMainThread(() -> {
                    SDKUtils.this.onDisconnect();
                });
            }

        }

        @Override
        public void onBleDataNotify(BluetoothDevice bluetoothDevice, BleServiceType bleServiceType, byte[] bytes) {
            super.onBleDataNotify(bluetoothDevice, bleServiceType, bytes);

            // Only frames that start with the head flag 0xFE are handled. All other notifications
            // are ignored.
            if (bytes[0] == BleCommand.HEAD_FLAG) {
                // CommonMsg splits the frame into a command id and a payload; every branch below
                // reads from the payload, not from the raw bytes.
                CommonMsg commonMsg = new CommonMsg(bytes);
                byte[] data = commonMsg.getData();
                // The branches below read data[0], and COMMAND_ID_MICROPHONE_SETTING also reads
                // data[1], so that id needs a payload of at least two bytes.
                if (data.length == 0) {
                    return;
                }
                LogUtils.d("commonMsgId:" + commonMsg.getCommandId());
                if (commonMsg.getCommandId() == BleCommand.COMMAND_ID_BATTERY) {
                    // Only BatteryInfo's left value is kept, and it is stored as the case battery.
                    // mDeviceInfo must already have been set by connect(), because it is written
                    // and posted as a whole.
                    BatteryInfo batteryInfo = new BatteryInfo(commonMsg.getData());
                    LogUtils.d("BatteryInfo == " + Arrays.toString(commonMsg.getData()));
                    LogUtils.d("BatteryInfo == " + batteryInfo);
                    mDeviceInfo.setCaseBattery(batteryInfo.getLeftBattery());
                    EventUtils.post(EventUtils.DEVICE_INFO_UPDATE, mDeviceInfo);
                } else if (commonMsg.getCommandId() == BleCommand.COMMAND_ID_EQ) {
                    LogUtils.d("EqInfoOr == " + Arrays.toString(commonMsg.getData()));
                    // The payload is forwarded as raw bytes. The RCSP path posts an EqInfo object
                    // under the same EQ_UPDATE event, so subscribers see two payload types.
                    EventUtils.post(EventUtils.EQ_UPDATE, commonMsg.getData());
                } else if (commonMsg.getCommandId() == BleCommand.COMMAND_ID_NEXT_SONG) {
                    // Next-song and previous-song frames are logged only; no event is posted for
                    // them.
                    LogUtils.d("COMMAND_ID_NEXT_SONG == " + Arrays.toString(commonMsg.getData()));
                } else if (commonMsg.getCommandId() == BleCommand.COMMAND_ID_PREVIOUS_SONG) {
                    LogUtils.d("COMMAND_ID_PREVIOUS_SONG == " + Arrays.toString(commonMsg.getData()));
                } else if (commonMsg.getCommandId() == BleCommand.COMMAND_ID_PLAY_OR_PAUSE) {
                    LogUtils.d("COMMAND_ID_PLAY_OR_PAUSE == " + Arrays.toString(commonMsg.getData()));
                    // Only the first payload byte counts. 0x00 maps to NOPLAY, and any other
                    // value, for example 0x01 or 0x7F, maps to ISPLAY.
                    EventUtils.post(EventUtils.PLAYSTATUS_UPDATE, commonMsg.getData()[0] == 0x00 ? PlayStatus.NOPLAY : PlayStatus.ISPLAY);
                } else if (commonMsg.getCommandId() == BleCommand.COMMAND_ID_DEVICE_NAME) {
                    LogUtils.d("COMMAND_ID_DEVICE_NAME == " + Arrays.toString(commonMsg.getData()));
                    // Only the first payload byte is posted, boxed as a Byte; the remaining bytes
                    // of the frame are not forwarded.
                    EventUtils.post(EventUtils.DEVICE_NAME_UPDATE, data[0]);
                } else if (commonMsg.getCommandId() == BleCommand.COMMAND_ID_LAMP) {
                    // Lamp, microphone status, BGM-only, TWS and prompt-volume frames all carry a
                    // single byte value in data[0], which is posted as it is.
                    EventUtils.post(EventUtils.LAMPMODE_UPDATE, data[0]);
                    LogUtils.d("COMMAND_ID_LAMP == " + Arrays.toString(commonMsg.getData()));
                } else if (commonMsg.getCommandId() == BleCommand.COMMAND_ID_MICROPHONE_STATUS) {
                    EventUtils.post(EventUtils.MICROPHONE_STATUS_UPDATE, data[0]);
                    LogUtils.d("COMMAND_ID_MICROPHONE_STATUS == " + Arrays.toString(commonMsg.getData()));
                } else if (commonMsg.getCommandId() == BleCommand.COMMAND_ID_MICROPHONE_SETTING) {
                    // One frame carries two values. Reverb comes from byte 0 and volume from byte
                    // 1, and each is posted as its own event.
                    EventUtils.post(EventUtils.MICROPHONE_REVERB_UPDATE, data[0]);
                    EventUtils.post(EventUtils.MICROPHONE_VOLUME_UPDATE, data[1]);
                    LogUtils.d("COMMAND_ID_MICROPHONE_SETTING == " + Arrays.toString(commonMsg.getData()));
                } else if (commonMsg.getCommandId() == BleCommand.COMMAND_ID_BGM_ONLY) {
                    EventUtils.post(EventUtils.BGMONLY_STATUS_UPDATE, data[0]);
                    LogUtils.d("COMMAND_ID_BGM_ONLY == " + Arrays.toString(commonMsg.getData()));
                } else if (commonMsg.getCommandId() == BleCommand.COMMAND_ID_TWS_STATUS) {
                    EventUtils.post(EventUtils.TWS_STATUS_UPDATE, data[0]);
                    // Unlike the other branches, this one logs the whole frame rather than only
                    // the payload.
                    LogUtils.d("COMMAND_ID_TWS_STATUS == " + Arrays.toString(bytes));
                } else if (commonMsg.getCommandId() == BleCommand.COMMAND_ID_PROMPT_VOLUME) {
                    EventUtils.post(EventUtils.PROMPT_VOLUME_UPDATE, data[0]);
                    LogUtils.d("COMMAND_ID_PROMPT_VOLUME == " + Arrays.toString(commonMsg.getData()));
                }
                commonMsg.getCommandId();
            }

        }

        @Override
        public void onBleServiceReady(BluetoothDevice device) {
            super.onBleServiceReady(device);
        }

        @Override
        public void onBleServiceNotFound(BluetoothDevice device) {
            super.onBleServiceNotFound(device);
        }

    };
    /**
     * Continues a connect that needed pairing, but only for the classic address of mDeviceInfo. A
     * successful bond calls connect() again with the same listener, and this time the bonded check
     * in connect() passes. A bond that goes from bonding back to none fails the pending connect.
     */
    private final BroadcastReceiver mBluetoothBondStateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Bond changes of every other device are ignored. The check needs both a device
                // and a current mDeviceInfo.
                if (device != null && mDeviceInfo != null && device.getAddress().equals(mDeviceInfo.getClassicsAddress())) {
                    int preState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_NONE);
                    int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                    LogUtils.i("Device Bond Status", device.getAddress(), preState, state);
                    if (preState == BluetoothDevice.BOND_NONE && state == BluetoothDevice.BOND_BONDING) {
                        //配对中
                    } else if (preState == BluetoothDevice.BOND_BONDING && state == BluetoothDevice.BOND_NONE) {
                        //配对失败
                        onConnectFailed();
                    } else if (preState == BluetoothDevice.BOND_BONDING && state == BluetoothDevice.BOND_BONDED) {
                        //配对成功
                        connect(mDeviceInfo, mConnectListener);
                    }
                }
            }
        }
    };

    /**
     * This reacts to headset-profile connects made outside the app. Connects are posted with a
     * null listener, so they report only through events. The current device's headset dropping
     * from connected or disconnecting calls disconnect(); other headsets are left alone.
     */
    private final BroadcastReceiver mBluetoothHeadsetStateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null) {
                    int preState = intent.getIntExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, BluetoothProfile.STATE_DISCONNECTED);
                    int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
                    LogUtils.i("Headset connection Status", device.getAddress(), preState, state);
                    // Only a completed connect, from connecting to connected, starts an app
                    // connection; any other transition is ignored unless it is the disconnect case
                    // further down.
                    if (preState == BluetoothProfile.STATE_CONNECTING && state == BluetoothProfile.STATE_CONNECTED) {
                        //当前设备的经典蓝牙已连上但应用未连接，则连接当前设备；否则连接数据库中对应的设备。
                        if (mDeviceInfo != null && !mDeviceInfo.isConnect() && mDeviceInfo.getClassicsAddress().equals(device.getAddress())) {
                            // connect() runs later on the handler instead of inside onReceive. A
                            // null listener means the result shows up only as DEVICE_CONNECT or
                            // DEVICE_DISCONNECT events.
                            post(() -> {
                                connect(mDeviceInfo, null);
                            });
                        } else if (mDeviceInfo == null) {
                            // Only headsets already saved in the database are connected; unknown
                            // headsets are ignored.
                            DeviceInfo deviceInfo = DBUtils.getDevice(device.getAddress());
                            if (deviceInfo != null) {
                                post(() -> {
                                    connect(deviceInfo, null);
                                });
                            }
                        } else {
                            // Reached when the current device is connected or has another address.
                            // connect() then disconnects the current device first and waits 300 ms
                            // before connecting the saved one.
                            DeviceInfo deviceInfo = DBUtils.getDevice(device.getAddress());
                            if (deviceInfo != null) {
                                post(() -> {
                                    connect(deviceInfo, null);
                                });
                            }
                        }
                    } else if ((preState == BluetoothProfile.STATE_DISCONNECTING || preState == BluetoothProfile.STATE_CONNECTED)
                            && state == BluetoothProfile.STATE_DISCONNECTED
                            && mDeviceInfo != null && device.getAddress().equals(mDeviceInfo.getClassicsAddress())) {
                        // disconnect() is used instead of onDisconnect(), so a pending
                        // ConnectListener is not answered and DEVICE_DISCONNECT carries the
                        // device.
                        disconnect();
                    }
                }
            }
        }
    };
    /**
     * 当前Eq模式
     */
    private int eqMode = 0;
    /**
     * Receives every RCSPController event. Battery, voice-mode and custom-command data are copied
     * into mDeviceInfo and reposted as EventUtils events; several other callbacks only log.
     */
    private final BTRcspEventCallback btEventCallback = new BTRcspEventCallback() {

        @Override
        public void onEqPresetChange(BluetoothDevice device, EqPresetInfo info) {
            super.onEqPresetChange(device, info);
            //Eq预设变化
            LogUtils.d("eq_log", "onEqPresetChange", info);
        }

        @Override
        public void onEqChange(BluetoothDevice device, EqInfo info) {
            //Eq变化
            LogUtils.d("eq_log", "onEqChange", info);
            EventUtils.post(EventUtils.EQ_UPDATE, info);
            // Stores the mode so getDefaultEqMode() can return it later without a device query.
            eqMode = info.getMode();
        }

        @Override
        public void onBatteryChange(BluetoothDevice device, com.jieli.bluetooth.bean.device.status.BatteryInfo battery) {
            //电量变化
            LogUtils.d("SDKUtils", "电量变化", device.getName(), battery.getBattery());
        }

        @Override
        public void onSwitchConnectedDevice(BluetoothDevice device) {
            super.onSwitchConnectedDevice(device);
        }

        @Override
        public void onDeviceBroadcast(BluetoothDevice device, DevBroadcastMsg devBroadcastMsg) {
            super.onDeviceBroadcast(device, devBroadcastMsg);
            LogUtils.d("SDKUtils", "onDeviceBroadcast", devBroadcastMsg);
        }

        @Override
        public void onDeviceData(BluetoothDevice device, byte[] bytes) {
            super.onDeviceData(device, bytes);
        }

        @Override
        public void onMusicNameChange(BluetoothDevice device, MusicNameInfo music) {
            //音乐名变化
            LogUtils.d("SDKUtils", "音乐名", music.getName());
        }

        @Override
        public void onMusicStatusChange(BluetoothDevice device, MusicStatusInfo status) {
            //播放状态变化
            LogUtils.d("SDKUtils", "播放状态", status.isPlay());
        }

        @Override
        public void onPlayModeChange(BluetoothDevice device, PlayModeInfo mode) {
            //播放模式变化
            LogUtils.d("SDKUtils", "播放模式", mode.getPlayMode());
        }

        @Override
        public void onDiscovery(BluetoothDevice device, BleScanMessage message) {
            super.onDiscovery(device, message);
        }

        @Override
        public void onVoiceModeList(BluetoothDevice device, List<VoiceMode> voiceModeList) {
            super.onVoiceModeList(device, voiceModeList);
            LogUtils.d("SDKUtils", "降噪模式列表", voiceModeList);

        }

        @Override
        public void onCurrentVoiceMode(BluetoothDevice device, VoiceMode voiceMode) {
            super.onCurrentVoiceMode(device, voiceMode);
            //当前降噪模式变化
            LogUtils.d("SDKUtils", "当前降噪模式", voiceMode);
            // isConnect(address) matches either the BLE or the classic address, and only while
            // connected. Reports from any other device are dropped.
            if (isConnect(device.getAddress())) {
                mDeviceInfo.setNoiseMode(voiceMode.getMode());
                EventUtils.post(EventUtils.NOISE_MODE_UPDATE, voiceMode.getMode());
            }

        }

        @Override
        public void onDeviceSettingsInfo(BluetoothDevice device, int i, ADVInfoResponse advInfoResponse) {
            super.onDeviceSettingsInfo(device, i, advInfoResponse);
            // Left, right and case battery levels are copied together, so DEVICE_INFO_UPDATE
            // always carries all three from one response.
            if (isConnect(device.getAddress())) {
                mDeviceInfo.setLeftBattery(advInfoResponse.getLeftDeviceQuantity());
                mDeviceInfo.setRightBattery(advInfoResponse.getRightDeviceQuantity());
                mDeviceInfo.setCaseBattery(advInfoResponse.getChargingBinQuantity());
                EventUtils.post(EventUtils.DEVICE_INFO_UPDATE, mDeviceInfo);
            }

        }

        @Override
        public void onDeviceCommand(BluetoothDevice device, CommandBase command) {
            super.onDeviceCommand(device, command);
            LogUtils.d("SDKUtils", "收到设备指令", command.getId(), device.getName(), device.getAddress(), command.toString());
            // Only ids 194 and 255 are handled; any other command id is logged above and then
            // ignored.
            switch (command.getId()) {
                case 194:
                    //定义当前设备广播的一些信息
                    NotifyAdvInfoCmd notifyAdvInfoCmd = (NotifyAdvInfoCmd) command;
                    NotifyAdvInfoParam param = (NotifyAdvInfoParam) notifyAdvInfoCmd.getParam();
                    if (param != null) {
                        LogUtils.d("SDKUtils", "收到设备通知", device.getAddress(), mDeviceInfo, isConnect(device.getAddress()), param);

                        // The same three battery setters as in onDeviceSettingsInfo, so both
                        // sources update mDeviceInfo in the same way.
                        if (isConnect(device.getAddress())) {
                            mDeviceInfo.setLeftBattery(param.getLeftDeviceQuantity());
                            mDeviceInfo.setRightBattery(param.getRightDeviceQuantity());
                            mDeviceInfo.setCaseBattery(param.getChargingBinQuantity());
                            EventUtils.post(EventUtils.DEVICE_INFO_UPDATE, mDeviceInfo);
                        }
                    }
                    break;
                case 255:
                    //所有自定义命令通过此 id传入，根据data进一步区分是哪个命令
                    CustomCmd ct = (CustomCmd) command;
                    CustomParam cp = ct.getParam();
                    if (cp != null) {
                        LogUtils.d("SDKUtils", "CustomCmd_Receive", cp.getData(), ConvertUtils.bytes2HexString(cp.getData()));
                        // Custom payloads are dispatched by length. Three bytes give a key, sub-key
                        // and value. Two bytes give a key and value. Four bytes give a key and a
                        // three-byte array. Bytes widen to int with sign, so 0xFF reads as -1 and
                        // never equals a positive constant.
                        if (cp.getData() != null && cp.getData().length == 3) {
                            int key = cp.getData()[0];
                            int subKey = cp.getData()[1];
                            int value = cp.getData()[2];
                            // Example: data {0x02, 0x06, 0x01} gives key 2, subKey 6 and value 1,
                            // so SPACE_MODE_UPDATE is posted with 1. Sub-keys other than 5, 6 and
                            // 7 post nothing.
                            if (key == 0x02) {
                                if (subKey == 0x05) {
                                    EventUtils.post(EventUtils.GAME_MODE_CHANGE, value);
                                }
                                if (subKey == 0x06) {
                                    EventUtils.post(EventUtils.SPACE_MODE_UPDATE, value);
                                }
                                if (subKey == 0x07) {
                                    EventUtils.post(EventUtils.ADAPTIVE_NOISE_MODE_UPDATE, value);
                                }
                            } else if (key == 0x09) {
                                // For key 0x09 the sub-key and value are packed back into a
                                // two-byte array instead of being posted separately.
                                EventUtils.post(EventUtils.EARPHONE_FIT_RESULT, new byte[]{(byte) subKey, (byte) value});
                            }

                        } else if (cp.getData() != null && cp.getData().length == 2) {
                            // Example: data {0x11, 0x03} posts ANC_CUSTOM with 3. {0x11, 0x05}
                            // posts nothing because of the 0 to 4 range check, and so does any key
                            // not listed.
                            int key = cp.getData()[0];
                            int value = cp.getData()[1];
                            if (key == 0x01) {
                                EventUtils.post(EventUtils.GAME_MODE_CHANGE, value);
                            } else if (key == 0x06) {
                                EventUtils.post(EventUtils.CUSTOM_KEY_SETTING, value);
                            } else if (key == 0x03) {
                                EventUtils.post(EventUtils.LHDC_STATUS, value);
                            } else if (key == 0x04) {
                                EventUtils.post(EventUtils.AAC_STATUS, value);
                            } else if (key == 0x07) {
                                EventUtils.post(EventUtils.CLOSE_TOUCH_STATUS, value);
                            } else if (key == 0x11) {
                                if (value >= 0 && value <= 4) {
                                    EventUtils.post(EventUtils.ANC_CUSTOM, value);
                                }
                            } else if (key == 0x10) {
                                // The value is cast back to byte, so PROMPT_VOLUME_UPDATE has the
                                // same Byte type here as on the BLE notify path.
                                EventUtils.post(EventUtils.PROMPT_VOLUME_UPDATE, (byte) value);
                            }
                        } else if (cp.getData() != null && cp.getData().length == 4) {
                            int key = cp.getData()[0];
                            // The three bytes after the key are copied into a new array; only key
                            // 0x08 is posted, as CHANNEL_BALANCE.
                            byte[] values = {cp.getData()[1], cp.getData()[2], cp.getData()[3]};
                            if (key == 0x08) {
                                EventUtils.post(EventUtils.CHANNEL_BALANCE, values);
                            }
                        }
                        // This check runs after the length dispatch and applies to payloads of any
                        // length. A payload led by 0x12 is posted whole as DUAL_DEVICE_CONNECTION;
                        // because 0x12 matches none of the keys above, it produces only this
                        // event.
                        if (cp.getData() != null) {
                            if (cp.getData()[0] == 0x12) {
                                EventUtils.post(EventUtils.DUAL_DEVICE_CONNECTION, cp.getData());
                            }
                        }
                    }
                    break;
            }
        }

        @Override
        public void onTwsStatusChange(BluetoothDevice bluetoothDevice, boolean b) {
            super.onTwsStatusChange(bluetoothDevice, b);
            LogUtils.d("SDKUtils", "TWS状态变化", b);
        }

        @Override
        public void onAdapterStatus(boolean bEnabled, boolean bEnabling) {
            LogUtils.d("SDKUtils", "蓝牙适配器状态", bEnabled, bEnabling);
            // Only the adapter turning off is handled. A connected device goes through
            // onDisconnect. Otherwise a pending connect fails and any scan is stopped, since
            // neither can continue without the adapter.
            if (!bEnabled) {
                if (isConnect()) {
                    onDisconnect();
                } else {
                    onConnectFailed();
                    stopScan();
                }
            }
        }

        @Override
        public void onDiscoveryStatus(boolean bStart, boolean bNewWork) {
            super.onDiscoveryStatus(bStart, bNewWork);
            LogUtils.d("SDKUtils", "发现状态", bStart, bNewWork);
        }

        @Override
        public void onConnection(BluetoothDevice device, int status) {
            LogUtils.d("connect_status", device.getAddress(), status);
            // The status codes are handled as the code shows: 3 is ignored, 2 and 0 end a
            // connection, and 1 and 4 count as connected.
            switch (status) {
                case 3:
                    break;
                // Status 2 means a lost connection if this device was connected, and a failed
                // connect otherwise.
                case 2:
                    if (isConnect(device.getAddress())) {
                        onDisconnect();
                    } else {
                        onConnectFailed();
                    }
                    break;
                case 0:
                    onDisconnect();
                    break;
                // Statuses 1 and 4 share one path. With a current device, settings, the current
                // voice mode and the voice-mode list are requested with null callbacks, so nothing
                // here waits for the replies. Without one, the controller's active device is
                // disconnected.
                case 1:
                case 4:
                    try {
                        if (mDeviceInfo != null) {
                            mRCSPController.getDeviceSettingsInfo(device, -1, null);
                            mRCSPController.getCurrentVoiceMode(device, null);
                            mRCSPController.getAllVoiceModes(device, null);
                        } else {
                            if (mRCSPController != null) {
                                if (mRCSPController.isDeviceConnected()) {
                                    if (mRCSPController.getUsingDevice() != null) {
                                        mRCSPController.disconnectDevice(mRCSPController.getUsingDevice());
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // onConnected() runs in the finally block, so it runs even when
                        // mDeviceInfo is null or a request threw. In that case the listener is
                        // still answered and DEVICE_CONNECT is posted with null.
                        onConnected();
                    }
                    break;
            }
        }

        @Override
        public void onBondStatus(BluetoothDevice device, int status) {
            super.onBondStatus(device, status);
            // Acts only while a connect is pending for the current, not yet connected device,
            // matched by its classic address.
            if (mDeviceInfo != null && !mDeviceInfo.isConnect() && mConnectListener != null && device.getAddress().equals(mDeviceInfo.getClassicsAddress())) {
                if (status == BluetoothDevice.BOND_BONDED) {
                    // A bonded device is connected again after 1000 ms. The bond broadcast
                    // receiver may also call connect() for the same bond.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            connect(mDeviceInfo, mConnectListener);
                        }
                    }, 1000);
                } else if (status == BluetoothDevice.BOND_NONE) {
                    // A bond that ends in none fails the pending connect and clears the listener.
                    onConnectFailed();
                }
            }
        }
    };
    /**
     * Turns each advertisement into a DeviceInfo and reports it through onScanDevice. Results are
     * dropped when the BID or PID checks fail, when the classic address is already saved, or when
     * no name is available. Any exception drops the result and is only logged.
     */
    ScanCallback mABMateScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            try {
                ScanRecord scanRecord = result.getScanRecord();
                LogUtils.d("scanRecord:" + scanRecord.toString());
                if (scanRecord == null) {
                    return;
                }
                if (scanRecord.getBytes() == null) {
                    return;
                }

                LogUtils.d("scanData 123");

                // The manufacturer data for this fixed id is the beacon that BleAdvMsg parses into
                // BID, PID and the classic (EDR) address.
                byte[] scanData = scanRecord.getManufacturerSpecificData(0xCF22);
                LogUtils.d("scanData:" + ByteUtil.bytesToHexString(scanData));
                BleAdvMsg deviceBeacon = new BleAdvMsg(scanData);
                LogUtils.d("deviceBeacon:" + deviceBeacon.getProductId());
                LogUtils.d("ys_log", "ProductId", deviceBeacon.getProductId());
                // Only BID 0x01 is accepted; every other value returns before any PID check.
                if (deviceBeacon.getBid() != 0x01) {
                    LogUtils.e("ys_log", "BID no 0x000B!");
                    return;
                }
                // PIDs in this list are accepted directly. Others, such as 0x06 or 0x14, pass only
                // if Product.getProductById knows them.
                if (deviceBeacon.getProductId() != 0x02 &&
                        deviceBeacon.getProductId() != 0x01 &&
                        deviceBeacon.getProductId() != 0x07 &&
                        deviceBeacon.getProductId() != 0x05 &&
                        deviceBeacon.getProductId() != 0x04 &&
                        deviceBeacon.getProductId() != 0x08 &&
                        deviceBeacon.getProductId() != 0x03 &&
                        deviceBeacon.getProductId() != 0x0A &&
                        deviceBeacon.getProductId() != 0x1C &&
                        deviceBeacon.getProductId() != 0x0B &&
                        deviceBeacon.getProductId() != 0x10 &&
                        deviceBeacon.getProductId() != 0x0e &&
                        deviceBeacon.getProductId() != 0x0f &&
                        deviceBeacon.getProductId() != 0x0d &&
                        deviceBeacon.getProductId() != 0x0c &&
                        deviceBeacon.getProductId() != 0x09 &&
                        deviceBeacon.getProductId() != 0x11 &&
                        deviceBeacon.getProductId() != 0x12 &&
                        deviceBeacon.getProductId() != 0x13 &&
                        deviceBeacon.getProductId() != 0x15 &&
                        deviceBeacon.getProductId() != 0x16 &&
                        deviceBeacon.getProductId() != 0x19 &&
                        deviceBeacon.getProductId() != 0x1a
                ) {
                    if (Product.getProductById(deviceBeacon.getProductId()) == null) {
                        LogUtils.e("ys_log", "PID no 0x0001! or PID no 0x0002! or PID no 0x0003!");
                        return;
                    }
                }
                // The classic address from the beacon is compared with every saved device. Saved
                // devices are not reported again, so a scan lists only new devices.
                List<DeviceInfo> allDevice = DBUtils.getAllDevice();
                boolean isDevice = false;
                for (int i = 0; i < allDevice.size(); i++) {
                    if (Objects.equals(allDevice.get(i).getClassicsAddress(), deviceBeacon.getEdrMac())) {
                        isDevice = true;
                    }
                }
                if (!isDevice) {
                    DeviceInfo deviceInfo = new DeviceInfo();
                    deviceInfo.setBluetoothDevice(result.getDevice());
                    deviceInfo.setName(result.getDevice().getName());
                    deviceInfo.setBleAddress(result.getDevice().getAddress());
                    deviceInfo.setClassicsAddress(deviceBeacon.getEdrMac());
                    deviceInfo.setBID(deviceBeacon.getBid());
                    deviceInfo.setPID(deviceBeacon.getProductId());
                    LogUtils.d("ys_log", "device name empty! " + isBleDevice(deviceInfo));
                    // For isBle PIDs the name of the classic device is used when it is not empty;
                    // otherwise the BLE advertised name stays.
                    if (isBleDevice(deviceInfo)) {
                        LogUtils.d("ys_log", "device name not empty! " + deviceInfo.getClassicsAddress());
                        BluetoothDevice remoteDevice = BluetoothUtil.getRemoteDevice(deviceInfo.getClassicsAddress());
                        LogUtils.d("ys_log", "device name not empty! " + remoteDevice.getName());
                        deviceInfo.setName(TextUtils.isEmpty(remoteDevice.getName()) ? deviceInfo.getName() : remoteDevice.getName());
                    }
                    // Every PID other than 10 and 28 also gets an ABEarbuds built from the same
                    // manufacturer data. It is kept in deviceInfo.abDevice for the isLanXun
                    // connect path.
                    if (!(deviceBeacon.getProductId() == 10 || deviceBeacon.getProductId() == 28)) {
                        DeviceBeacon beacon = DeviceBeacon.getDeviceBeacon(scanData);
                        ABDevice abDevice = new ABEarbuds(result, (EarbudsBeacon) beacon);
                        // A device is dropped only if both the ABDevice name and the BLE device
                        // name are empty.
                        if (TextUtils.isEmpty(abDevice.getName())) {
                            if (TextUtils.isEmpty(result.getDevice().getName())) {
                                LogUtils.d("ys_log", "device name empty! " + abDevice.getBleAddress());
                                return;
                            }
                        }
                        deviceInfo.abDevice = abDevice;
                    }
                    LogUtils.d("scan_data", deviceInfo.getBleAddress(), deviceInfo.getClassicsAddress(), deviceInfo.getPID());
                    onScanDevice(deviceInfo);
                }

            } catch (Exception e) {
                // Any exception while parsing, including a failed beacon cast, ends up here; the
                // result is logged and skipped.
                LogUtils.e("scan_log", "Error", e.getMessage());
            }

        }

        @Override
        public void onScanFailed(int errorCode) {
            // Clearing the flag means a later stopScan() will not call BleScanManager.stopScan;
            // the scan listener is not notified of the failure.
            mIsScanning = false;
            LogUtils.e("scan_log", "onScanFailed=" + errorCode);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
        }
    };
    /**
     * The RCSP singleton; btEventCallback is registered on it once, in the instance initializer.
     */
    private final RCSPController mRCSPController;
    /**
     * Carries requests and responses for isLanXun devices. connect() sets an ABDevice as its
     * delegate, and disconnect() resets it.
     */
    private DefaultDeviceCommManager mDeviceCommManager;

    {
        // Runs once, when getInstance() first creates the singleton. It registers the RCSP
        // callback, two BleManager listeners and two system receivers, all for the lifetime of the
        // object.
        mRCSPController = RCSPController.getInstance();
        mRCSPController.addBTRcspEventCallback(btEventCallback);
        mDeviceManagerApi = new DeviceManagerApi(AppApplication.getInstance());
        mDeviceCommManager = new DefaultDeviceCommManager();
        BleManager.getInstance().addBleEventListener(bleEventListener);
        // Second BleManager listener. A GATT connect also makes bleEventListener post onConnected,
        // so onConnected runs twice; the second run finds the listener already cleared. A GATT
        // disconnect posts onConnectFailed here as well as onDisconnect there.
        bleManager.addBleEventListener(new BleManager.IBleEventListener() {
            @Override
            public void onBleConnectionChange(BluetoothDevice bluetoothDevice, int status) {
                super.onBleConnectionChange(bluetoothDevice, status);
                LogUtils.d("BleConnection");
                if (status == BluetoothProfile.STATE_CONNECTED) {
                    ThreadUtils.postOnMainThread(() -> {
                        SDKUtils.this.onConnected();
                    });

                } else if (status == BluetoothProfile.STATE_DISCONNECTED) {
                    ThreadUtils.postOnMainThread(() -> {
                        SDKUtils.this.onConnectFailed();
                    });
                }
            }
        });
        // The receivers are registered on the application context, so they stay active regardless
        // of any screen and must be removed through onDestroy().
        Utils.getApp().registerReceiver(mBluetoothBondStateBroadcastReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
        Utils.getApp().registerReceiver(mBluetoothHeadsetStateBroadcastReceiver, new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED));
    }

    public DefaultDeviceCommManager getDeviceCommManager() {
        return mDeviceCommManager;
    }

    /**
     * synchronized makes the lazy creation run once, even when threads call it at the same time.
     */
    public static synchronized SDKUtils getInstance() {
        if (instance == null) {
            instance = new SDKUtils();
        }
        return instance;
    }

    public RCSPController getRCSPController() {
        return mRCSPController;
    }


    /**
     * Stops scanning and removes only the two system receivers; the SDK callbacks stay registered.
     * Call it once, because unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    public void onDestroy() {
        stopScan();
        Utils.getApp().unregisterReceiver(mBluetoothBondStateBroadcastReceiver);
        Utils.getApp().unregisterReceiver(mBluetoothHeadsetStateBroadcastReceiver);
    }

    /**
     * 获取当前Eq模式
     */
    public int getDefaultEqMode() {
        // Returns the last mode from onEqChange, or 0 if no EQ report has arrived since the
        // singleton was created.
        return eqMode;
    }

    /**
     * 连接回调
     */
    public interface ConnectListener {
        /**
         * At most one of the two methods is called for a given connect(), because each caller
         * nulls mConnectListener right after the call.
         */
        void onConnected();

        void onConnectFailed();
    }

    /**
     * 搜索回调
     */
    public interface ScanListener {
        void onStartScan();

        void onEndScan();

        void onScan(DeviceInfo info);
    }

    public interface SettingListener {
        void onSuccess();

        void onError(String err);
    }

    public interface DataListener<T> {
        /**
         * The JL_ methods below call these methods from SDK callback threads. JL_getDeviceInfo
         * reports failure as onSuccess(null).
         */
        void onSuccess(T data);

        void onError(String err);
    }

    public void JL_modifyDeviceSettingsInfo(final int type, final byte[] params, SettingListener listener) {
        // Targets the RCSP device in use. A reply of 0 is success. A non-zero or null reply is
        // turned into a BaseError with opcode 192 and routed through this callback's own onError,
        // so the listener gets the settings_failed text.
        mRCSPController.modifyDeviceSettingsInfo(mRCSPController.getUsingDevice(), type, params, new OnRcspActionCallback<Integer>() {
            @Override
            public void onSuccess(BluetoothDevice device, Integer message) {
                JL_Log.d("ys_log", "JL_modifyDeviceSettingsInfo " + " onSuccess" + " type=" + type + " params=" + ConvertUtils.bytes2HexString(params) + " message=" + message);
                if (message != null && message == 0) {
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } else {
                    // A null reply becomes code -1 so BaseError always has a numeric code. For
                    // example, a reply of 3 gives BaseError(3, settings_failed).
                    if (message == null) {
                        message = -1;
                    }
                    BaseError error = new BaseError(message, StringUtils.getString(R.string.settings_failed));
                    error.setOpCode(192);
                    onError(device, error);
                }
            }

            @Override
            public void onError(BluetoothDevice device, BaseError error) {
                JL_Log.d("ys_log", "JL_modifyDeviceSettingsInfo " + "onError=" + error.toString());

                if (listener != null) {
                    listener.onError(error.getMessage());
                }
            }
        });
    }

    public void JL_getDeviceCurrentEQ(SettingListener listener) {
        // Only logs the outcome. The listener is never called, and the EQ data itself reaches
        // onEqChange through btEventCallback.
        mRCSPController.getEqInfo(mRCSPController.getUsingDevice(), new OnRcspActionCallback<Boolean>() {
            @Override
            public void onSuccess(BluetoothDevice device, Boolean message) {
                JL_Log.d("eq_log", "JL_getDeviceCurrentEQ " + " onSuccess" + " message=" + message);

            }

            @Override
            public void onError(BluetoothDevice device, BaseError error) {
                JL_Log.d("eq_log", "JL_getDeviceCurrentEQ " + "onError=" + error.toString());
            }
        });
    }

    public void JL_updateDeviceSettingInfo(SDKUtils.DataListener listener) {
        // listener must be non-null, since both outcomes call it. Success hands over the raw
        // ADVInfoResponse without touching mDeviceInfo.
        mRCSPController.getDeviceSettingsInfo(mRCSPController.getUsingDevice(), -1, new OnRcspActionCallback<ADVInfoResponse>() {
            @Override
            public void onSuccess(BluetoothDevice device, ADVInfoResponse message) {
                JL_Log.d("ys_log", "JL_updateDeviceSettingInfo " + "onSuccess=" + message.toString());
                listener.onSuccess(message);
            }

            @Override
            public void onError(BluetoothDevice device, BaseError error) {
                JL_Log.d("ys_log", "JL_updateDeviceSettingInfo " + "onError=" + error.toString());
                listener.onError(error.getMessage());

            }
        });
    }

    public void JL_getDeviceInfo(SDKUtils.DataListener listener) {
        // Cached info from the controller is returned at once on the calling thread. Otherwise it
        // is requested, and the answer arrives later on the SDK callback.
        com.jieli.bluetooth.bean.device.DeviceInfo deviceInfo = mRCSPController.getDeviceInfo();
        if (deviceInfo == null) {
            mRCSPController.requestDeviceInfo(mRCSPController.getUsingDevice(), -1, new OnRcspActionCallback<com.jieli.bluetooth.bean.device.DeviceInfo>() {
                @Override
                public void onSuccess(BluetoothDevice device, com.jieli.bluetooth.bean.device.DeviceInfo message) {
                    listener.onSuccess(message);

                }

                @Override
                public void onError(BluetoothDevice device, BaseError error) {
                    // A failed request is reported as onSuccess(null), not onError, so callers
                    // must handle a null result.
                    listener.onSuccess(null);

                }
            });
        } else {
            listener.onSuccess(deviceInfo);
        }
    }

    public void JL_sendCommand(byte[] p, DataListener<Boolean> listener) {
        // The bytes become a custom RCSP command. A reply from the device arrives as a CommandBase
        // whose status decides success.
        CommandBase command = CommandBuilder.buildCustomCmd(p);
        SDKUtils.getInstance().getRCSPController().sendRcspCommand(SDKUtils.getInstance().getRCSPController().getUsingDevice(), command, new RcspCommandCallback() {
            @Override
            public void onCommandResponse(BluetoothDevice device, CommandBase command) {
                // A non-zero status becomes BaseError 12296 with opcode 255 and goes through
                // onErrCode, so the listener gets onError.
                if (command.getStatus() != 0) {
                    BaseError error = new BaseError(12296, "Device response an bad status : " + command.getStatus());
                    error.setOpCode(255);
                    onErrCode(device, error);
                    return;
                }
                // The listener is told of success first. Then the received command is sent back as
                // a response with an empty CustomParam and status 0.
                if (listener != null) {
                    listener.onSuccess(true);
                }
                CustomCmd customCmd = (CustomCmd) command;
                byte[] data = new byte[0];
                LogUtils.d("SDKUtils", "CustomCmd_Send", p, ConvertUtils.bytes2HexString(p), data, ConvertUtils.bytes2HexString(data));
                CustomParam param = new CustomParam(data);
                customCmd.setParam(param);
                customCmd.setStatus(0);
                mRCSPController.sendRcspResponse(device, customCmd);
            }

            @Override
            public void onErrCode(BluetoothDevice device, BaseError error) {
                if (listener != null) {
                    listener.onError(error.getMessage());
                }
            }
        });
    }

    /**
     * 开始搜索设备
     *
     * @param listener 搜索回调
     */
    public void startScan(ScanListener listener) {
        // The listener is stored before stopScan(), so a restart keeps the new listener. The
        // filter is null, so results are filtered only by mABMateScanCallback.
        mScanListener = listener;
        stopScan();
        BleScanManager.startScan(null, mABMateScanCallback);
        mIsScanning = true;
        if (mScanListener != null) {
            mScanListener.onStartScan();
        }
    }

    /**
     * 停止搜索设备
     */
    public void stopScan() {
        // Safe to call repeatedly. BleScanManager.stopScan runs only while a scan is marked
        // active, and the flag is cleared in every case.
        if (mIsScanning) {
            BleScanManager.stopScan(mABMateScanCallback);
        }
        LogUtils.d("StopScan");
        mIsScanning = false;
    }

    /**
     * 搜索到设备回调
     *
     * @param deviceInfo 搜索到的设备
     */
    public void onScanDevice(DeviceInfo deviceInfo) {
        LogUtils.d("scan_log", "onScanDevice", deviceInfo);
        // Called from the scan callback thread; without a listener the result is dropped.
        if (mScanListener != null) {
            mScanListener.onScan(deviceInfo);
        }
    }

    public void clearDeviceInfo() {
        // After this, getDeviceInfo() loads the saved current device again from the database on
        // its next call.
        mDeviceInfo = null;
    }


    /**
     * 设备连接成功
     */
    public void onConnected() {
        // Marks the device connected, restores saved location fields, seeds EQ presets on first
        // connection, persists the device and then answers the listener. An exception is caught at
        // the end, so a failure skips every later step, including the listener and DEVICE_CONNECT.
        try {
            if (mDeviceInfo != null) {
                mDeviceInfo.setConnect(true);
                // Location, longitude and latitude come from the stored record with the same
                // classic address, so a reconnect keeps previously saved values.
                DeviceInfo device = DBUtils.getDevice(mDeviceInfo.getClassicsAddress());
                if (device != null) {
                    mDeviceInfo.setLocation(device.getLocation());
                    mDeviceInfo.setLongitude(device.getLongitude());
                    mDeviceInfo.setLatitude(device.getLatitude());
                }
                // RCSP devices, neither isLanXun nor isBle, read their EQ from the device. isBle
                // devices are checked next and seed their presets before the isLanXun branch.
                if (!isLanXun() && !isBle()) {
                    requestEqInfo();
                } else if (isBle()) {
                    List<com.selviro.havit.other.bean.EqInfo> infos = new ArrayList<>();
                    // Presets are seeded only when no EQ is stored for this classic address, so
                    // saved user edits survive reconnects.
                    if (DBUtils.getAllEqList(mDeviceInfo.getClassicsAddress()).isEmpty()) {
                        // PID 0x0A gets nine presets and 0x1C gets the same minus vocal_cut,
                        // eight. Any other isBle PID gets two, default and outdoor. All share the
                        // EQ_FREQ_CUSTOM frequency list.
                        if (mDeviceInfo.getPID() == 0x0A) {
                            infos.add(MyUtils.generateEqInfo(mDeviceInfo.getClassicsAddress(), "default", AppConstant.EQ.BLE_EQ_DEFAULT, MyUtils.intIntegerList(AppConstant.EQ.EQ_FREQ_CUSTOM), true, false, 0, true));
                            infos.add(MyUtils.generateEqInfo(mDeviceInfo.getClassicsAddress(), "bass", AppConstant.EQ.BLE_EQ_BASS, MyUtils.intIntegerList(AppConstant.EQ.EQ_FREQ_CUSTOM), false, false, 0, false));
                            infos.add(MyUtils.generateEqInfo(mDeviceInfo.getClassicsAddress(), "pop", AppConstant.EQ.BLE_EQ_POP, MyUtils.intIntegerList(AppConstant.EQ.EQ_FREQ_CUSTOM), false, false, 0, false));
                            infos.add(MyUtils.generateEqInfo(mDeviceInfo.getClassicsAddress(), "vocal_boost", AppConstant.EQ.BLE_EQ_VOCAL, MyUtils.intIntegerList(AppConstant.EQ.EQ_FREQ_CUSTOM), false, false, 0, false));
                            infos.add(MyUtils.generateEqInfo(mDeviceInfo.getClassicsAddress(), "rock", AppConstant.EQ.BLE_EQ_ROCK, MyUtils.intIntegerList(AppConstant.EQ.EQ_FREQ_CUSTOM), false, false, 0, false));
                            infos.add(MyUtils.generateEqInfo(mDeviceInfo.getClassicsAddress(), "classical", AppConstant.EQ.BLE_EQ_CLASSICAL, MyUtils.intIntegerList(AppConstant.EQ.EQ_FREQ_CUSTOM), false, false, 0, false));
                            infos.add(MyUtils.generateEqInfo(mDeviceInfo.getClassicsAddress(), "flat", AppConstant.EQ.BLE_EQ_FLAT, MyUtils.intIntegerList(AppConstant.EQ.EQ_FREQ_CUSTOM), false, false, 0, false));
                            infos.add(MyUtils.generateEqInfo(mDeviceInfo.getClassicsAddress(), "jazz", AppConstant.EQ.BLE_EQ_JAZZ, MyUtils.intIntegerList(AppConstant.EQ.EQ_FREQ_CUSTOM), false, false, 0, false));
                            infos.add(MyUtils.generateEqInfo(mDeviceInfo.getClassicsAddress(), "vocal_cut", AppConstant.EQ.BLE_EQ_VOCAL_CUT, MyUtils.intIntegerList(AppConstant.EQ.EQ_FREQ_CUSTOM), false, false, 0, false));
                        } else if (mDeviceInfo.getPID() == 0x1C) {
                            infos.add(MyUtils.generateEqInfo(mDeviceInfo.getClassicsAddress(), "default", AppConstant.EQ.BLE_EQ_DEFAULT, MyUtils.intIntegerList(AppConstant.EQ.EQ_FREQ_CUSTOM), true, false, 0, true));
                            infos.add(MyUtils.generateEqInfo(mDeviceInfo.getClassicsAddress(), "bass", AppConstant.EQ.BLE_EQ_BASS, MyUtils.intIntegerList(AppConstant.EQ.EQ_FREQ_CUSTOM), false, false, 0, false));
                            infos.add(MyUtils.generateEqInfo(mDeviceInfo.getClassicsAddress(), "pop", AppConstant.EQ.BLE_EQ_POP, MyUtils.intIntegerList(AppConstant.EQ.EQ_FREQ_CUSTOM), false, false, 0, false));
                            infos.add(MyUtils.generateEqInfo(mDeviceInfo.getClassicsAddress(), "vocal_boost", AppConstant.EQ.BLE_EQ_VOCAL, MyUtils.intIntegerList(AppConstant.EQ.EQ_FREQ_CUSTOM), false, false, 0, false));
                            infos.add(MyUtils.generateEqInfo(mDeviceInfo.getClassicsAddress(), "rock", AppConstant.EQ.BLE_EQ_ROCK, MyUtils.intIntegerList(AppConstant.EQ.EQ_FREQ_CUSTOM), false, false, 0, false));
                            infos.add(MyUtils.generateEqInfo(mDeviceInfo.getClassicsAddress(), "classical", AppConstant.EQ.BLE_EQ_CLASSICAL, MyUtils.intIntegerList(AppConstant.EQ.EQ_FREQ_CUSTOM), false, false, 0, false));
                            infos.add(MyUtils.generateEqInfo(mDeviceInfo.getClassicsAddress(), "flat", AppConstant.EQ.BLE_EQ_FLAT, MyUtils.intIntegerList(AppConstant.EQ.EQ_FREQ_CUSTOM), false, false, 0, false));
                            infos.add(MyUtils.generateEqInfo(mDeviceInfo.getClassicsAddress(), "jazz", AppConstant.EQ.BLE_EQ_JAZZ, MyUtils.intIntegerList(AppConstant.EQ.EQ_FREQ_CUSTOM), false, false, 0, false));
                        } else {
                            infos.add(MyUtils.generateEqInfo(mDeviceInfo.getClassicsAddress(), "default", AppConstant.EQ.BLE_EQ_DEFAULT, MyUtils.intIntegerList(AppConstant.EQ.EQ_FREQ_CUSTOM), true, false, 0, true));
                            infos.add(MyUtils.generateEqInfo(mDeviceInfo.getClassicsAddress(), "outdoor", AppConstant.EQ.BLE_EQ_OUTDOOR, MyUtils.intIntegerList(AppConstant.EQ.EQ_FREQ_CUSTOM), false, false, 0, false));
                        }
                        DBUtils.saveEq(infos);
                    }
                } else {
                    // Reached only for isLanXun devices. Six presets are seeded, each with its own
                    // frequency table, and the first, default, is created with the same flags as
                    // the BLE defaults.
                    List<com.selviro.havit.other.bean.EqInfo> infos = new ArrayList<>();
                    if (DBUtils.getAllEqList(mDeviceInfo.getClassicsAddress()).size() == 0) {
                        infos.add(MyUtils.generateEqInfo(mDeviceInfo.getClassicsAddress(), "default", AppConstant.EQ.EQ_DEFAULT, MyUtils.intIntegerList(AppConstant.EQ.EQ_FREQ_DEFAULT), true, false, 0, true));
                        infos.add(MyUtils.generateEqInfo(mDeviceInfo.getClassicsAddress(), "dance", AppConstant.EQ.EQ_DANCE, MyUtils.intIntegerList(AppConstant.EQ.EQ_FREQ_DANCE), false, false, 0, false));
                        infos.add(MyUtils.generateEqInfo(mDeviceInfo.getClassicsAddress(), "classical", AppConstant.EQ.EQ_CLASSICAL, MyUtils.intIntegerList(AppConstant.EQ.EQ_FREQ_CLASSICAL), false, false, 0, false));
                        infos.add(MyUtils.generateEqInfo(mDeviceInfo.getClassicsAddress(), "rock", AppConstant.EQ.EQ_ROCK, MyUtils.intIntegerList(AppConstant.EQ.EQ_FREQ_ROCK), false, false, 0, false));
                        infos.add(MyUtils.generateEqInfo(mDeviceInfo.getClassicsAddress(), "jazz", AppConstant.EQ.EQ_JAZZ, MyUtils.intIntegerList(AppConstant.EQ.EQ_FREQ_JAZZ), false, false, 0, false));
                        infos.add(MyUtils.generateEqInfo(mDeviceInfo.getClassicsAddress(), "blue", AppConstant.EQ.EQ_BLUE, MyUtils.intIntegerList(AppConstant.EQ.EQ_FREQ_BLUE), false, false, 0, false));
                        DBUtils.saveEq(infos);
                    }
                    Log.i(TAG, "onConnected: ");
                }
                // The device is saved, stored as the current device for getDeviceInfo(), and
                // location tracking starts for its classic address.
                DBUtils.saveDevice(mDeviceInfo);
                MyUtils.saveCurrentDevice(mDeviceInfo);
                LocationUtils.getInstance().startLocation(mDeviceInfo.getClassicsAddress());
            }
            // The listener is cleared right after the call, so a second onConnected, for example
            // from the other BLE listener, only reposts DEVICE_CONNECT.
            if (mConnectListener != null) {
                mConnectListener.onConnected();
                mConnectListener = null;
            }
            // Posted even when mDeviceInfo is null, such as from the RCSP finally block.
            EventUtils.post(EventUtils.DEVICE_CONNECT, mDeviceInfo);
            // For the RCSP device in use, advertising broadcasts are turned off with no callback;
            // this does nothing on the other paths when no RCSP device is in use.
            if (mRCSPController != null) {
                if (mRCSPController.getUsingDevice() != null) {
                    mRCSPController.controlAdvBroadcast(mRCSPController.getUsingDevice(), false, null);
                }
            }
        } catch (Exception e) {
            // Errors are only logged; the listener stays set, so a later onConnectFailed or
            // onDisconnect can still answer it.
            e.printStackTrace();
            Log.i(TAG, "onConnected: " + e.getMessage());
        }
    }

    private void requestEqInfo() {
        // The result is only logged; the EQ itself arrives through onEqChange, which also sets
        // eqMode.
        mRCSPController.getEqInfo(mRCSPController.getUsingDevice(), new OnRcspActionCallback<Boolean>() {
            @Override
            public void onSuccess(BluetoothDevice bluetoothDevice, Boolean aBoolean) {
                LogUtils.d("eq_log", "getEQSetting", aBoolean);
            }

            @Override
            public void onError(BluetoothDevice bluetoothDevice, BaseError baseError) {
                LogUtils.d("eq_log", "getEQSetting", baseError);
            }
        });
    }

    /**
     * 连接失败
     */
    private void onConnectFailed() {
        // Only answers the pending listener. mDeviceInfo, its connected flag and the events are
        // left as they are.
        if (mConnectListener != null) {
            mConnectListener.onConnectFailed();
            mConnectListener = null;
        }
    }

    /**
     * 设备断开连接
     */
    private void onDisconnect() {
        // isConnect() is checked before the flag is cleared, so location restarts only when the
        // device really was connected. The listener is checked again inside the posted task
        // because connect() may replace or clear it meanwhile. DEVICE_DISCONNECT is posted even
        // without a device.
        LogUtils.d("ys_log", "onDisconnect! " + (mDeviceInfo == null ? "mDeviceInfo=null" : mDeviceInfo.toString()));
        if (mDeviceInfo != null) {
            if (isConnect()) {
                LocationUtils.getInstance().startLocation(mDeviceInfo.getClassicsAddress());
            }
            // The device is kept with its connected flag cleared, so a later connect() or
            // getDeviceInfo() can still use it.
            mDeviceInfo.setConnect(false);
            if (mConnectListener != null) {
                post(() -> {
                    if (mConnectListener != null) {
                        mConnectListener.onConnectFailed();
                        mConnectListener = null;
                    }
                });
            }
        }
        EventUtils.post(EventUtils.DEVICE_DISCONNECT);
    }

    public DeviceInfo getDeviceInfo() {
        // Loads the device whose address was saved by MyUtils.saveCurrentDevice. If none is found
        // it stays null and is looked up again on the next call.
        if (mDeviceInfo == null) {
            mDeviceInfo = DBUtils.getDevice(MyUtils.readCurrentDevice());
        }
        return mDeviceInfo;
    }

    public DeviceInfo getDeviceInfoByMac(String mac) {
        // The mac is used only when no device is held; otherwise the current device is returned
        // whatever its address.
        if (mDeviceInfo == null) {
            mDeviceInfo = DBUtils.getDevice(mac);
        }
        return mDeviceInfo;
    }

    /**
     * 当前设备是否已连接
     *
     * @return true 已连接
     */
    public boolean isConnect() {
        return mDeviceInfo != null && mDeviceInfo.isConnect();
    }

    public boolean isConnect(String address) {
        if (mDeviceInfo == null) {
            return false;
        }
        // Example: with a connected device whose BLE or classic address equals the given one, this
        // returns true. An empty address, another address or a disconnected device gives false.
        return isConnect() && !TextUtils.isEmpty(address) && (address.equals(mDeviceInfo.getBleAddress()) || address.equals(mDeviceInfo.getClassicsAddress()));
    }

    public void setConnectTag(boolean isSearchConnect) {
        this.isSearchConnect = isSearchConnect;
    }

    /**
     * 连接设备
     *
     * @param deviceInfo 设备信息
     * @param listener   连接回调
     */
    public void connect(DeviceInfo deviceInfo, ConnectListener listener) {
        LogUtils.d("ys_log", "SDKUtils connect", deviceInfo);
        // Any earlier listener is replaced without being answered; only the new one can receive
        // onConnected or onConnectFailed.
        mConnectListener = listener;
        stopScan();
        // Connecting the already connected device, matched by classic address, just reruns
        // onConnected. That saves the device again and answers the new listener at once.
        if (isConnect()) {
            if (mDeviceInfo.getClassicsAddress().equals(deviceInfo.getClassicsAddress())) {
                onConnected();
                return;
            }
        }

        boolean isDelay = false;
        // Switching from a connected device disconnects it first and delays the new connect by 300
        // ms; otherwise the task runs with no delay.
        if (isConnect()) {
            disconnect();
            isDelay = true;
        }
        // mDeviceInfo is switched before the delayed task, so isLanXun() and isBle() inside it
        // read the new device.
        mDeviceInfo = deviceInfo;
        if (deviceInfo != null) {
            postDelayed(() -> {
                if (isLanXun()) {
                    // A bonded isLanXun device gets a fresh ABEarbuds built from its BLE device
                    // and from whether its classic link is connected. The callbacks set below
                    // drive the rest of the handshake.
                    if (BluetoothUtil.isBondedDevice(deviceInfo.getClassicsAddress())) {
                        String classicsAddress = deviceInfo.getClassicsAddress();
                        BluetoothDevice bleDevice = BluetoothUtil.getRemoteDevice(deviceInfo.getBleAddress());
                        deviceInfo.abDevice = new ABEarbuds(bleDevice, BluetoothUtil.isBTConnected(BluetoothUtil.getRemoteDevice(classicsAddress)), classicsAddress);
                        deviceInfo.abDevice.setConnectionStateCallback(new ABDevice.ConnectionStateCallback() {
                            @Override
                            public void onConnected(BluetoothDevice bleDevice) {
                                LogUtils.d("ys_log","onConnected",bleDevice.getAddress());
                                // Once the BLE link is up, the comm manager sends through this
                                // ABDevice; its error handler does nothing.
                                mDeviceCommManager.setCommDelegate(deviceInfo.abDevice);
                                mDeviceCommManager.setResponseErrorHandler(error -> {
                                });
                                ThreadUtils.postOnMainThread(() -> {
                                    SDKUtils.this.onConnected();
                                });
                                // The MTU callback is registered before the request with the same
                                // (byte) -1 id is sent. Its reply sets the packet size and starts
                                // authentication, and the result arrives in onReceiveAuthResult.
                                registerMaxPacketSizeCallback();
                                mDeviceCommManager.sendRequest(new DeviceInfoRequest((byte) -1));
                            }

                            @Override
                            public void onReceiveAuthResult(@NonNull ABDevice abDevice, boolean authSuccess) {
                                LogUtils.d("scan_log","onReceiveAuthResult",authSuccess);

                                // onConnected already ran when the link came up and cleared the
                                // listener. A failed authentication therefore releases the device,
                                // and onConnectFailed answers only a listener set by a newer
                                // connect().
                                if (!authSuccess) {
                                    abDevice.release();
                                    ThreadUtils.postOnMainThread(() -> {
                                        onConnectFailed();
                                    });
                                } else {
                                    mDeviceManagerApi.insertBtDevice(abDevice);
                                    ThreadUtils.postOnMainThread(() -> {
                                        // PID 9 asks for TWS, power, EQ and firmware in four
                                        // separate requests; every other PID sends one default
                                        // info request.
                                        if (deviceInfo.getPID() == 9) {
                                            mDeviceCommManager.sendRequest(DeviceInfoRequest.defaultTWSRequest());
                                            mDeviceCommManager.sendRequest(DeviceInfoRequest.defaultPowerRequest());
                                            mDeviceCommManager.sendRequest(DeviceInfoRequest.defaultEqRequest());
                                            mDeviceCommManager.sendRequest(DeviceInfoRequest.defaultFirmwareRequest());
                                        } else {
                                            mDeviceCommManager.sendRequest(DeviceInfoRequest.defaultInfoRequest(false));
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onDisconnected() {
                                LogUtils.e("onDisconnected",classicsAddress);
                                // A dropped ABDevice link goes through onDisconnect, which clears
                                // the flag, fails any pending listener and posts
                                // DEVICE_DISCONNECT.
                                onDisconnect();
                            }
                        });
                        deviceInfo.abDevice.setDataDelegate(new ABDevice.DataDelegate() {
                            @Override
                            public void onReceiveData(@NonNull byte[] bytes) {
                                // Every incoming packet goes to the comm manager, which matches it
                                // to requests and registered callbacks such as the MTU handler.
                                mDeviceCommManager.handleData(bytes);
                                LogUtils.d("SDKUtils", "onReceiveData", bytes);
                            }

                            @Override
                            public void onWriteData(@NonNull byte[] bytes) {
                                LogUtils.d("SDKUtils", "onWriteData", bytes);
                            }
                        });
                        // The connect runs off the calling thread, and the method returns so the
                        // isBle and RCSP paths are skipped.
                        ThreadUtils.postOnBackgroundThread(deviceInfo.abDevice::connect);
                        return;
                    }
                    if (deviceInfo.abDevice != null) {
                        LogUtils.i("Lanxun 配对");
                    }
                    try {
                        // An unbonded device is paired only if it has an ABDevice, such as one
                        // from a scan. Pairing success comes back through the bond receiver, which
                        // calls connect() again. Without an ABDevice nothing is started.
                        if (deviceInfo.abDevice != null ) {
                            ThreadUtils.postOnBackgroundThread(deviceInfo.abDevice::createBond);
                        }
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                    return;
                }
                if (isBle()) {
                    // With the classic link already up, only GATT is opened; its connection change
                    // then leads to onConnected.
                    if (CommonBluetoothUtil.isConnectClassicBT(deviceInfo.getClassicsAddress())) {
                        BluetoothDevice bleDevice = getBluetoothDevice(deviceInfo.getBleAddress());
                        BleManager.getInstance().connectGatt(bleDevice);
                        return;
                    }
                    // A bonded but unconnected device gets GATT and a classic connection started
                    // together.
                    Set<BluetoothDevice> bondedDeviceList = CommonBluetoothUtil.getBondedDeviceList();
                    if (bondedDeviceList != null && !bondedDeviceList.isEmpty()) {
                        for (BluetoothDevice bondedDevice : bondedDeviceList) {
                            if (bondedDevice.getAddress().equals(deviceInfo.getClassicsAddress())) {
                                LogUtils.i("蓝牙连接");
                                BluetoothDevice device = getBluetoothDevice(deviceInfo.getClassicsAddress());
                                BluetoothDevice bleDevice = getBluetoothDevice(deviceInfo.getBleAddress());
                                BleManager.getInstance().connectGatt(bleDevice);
                                BluetoothUtil.connectBtDevice(ContextUtil.getAppContext(), device);
                                return;
                            }
                        }

                    }
                    // An unbonded isBle device starts pairing on its classic address; the bond
                    // receiver continues the connect when bonding succeeds.
                    LogUtils.i("Ble 配对");
                    BluetoothDevice device = getBluetoothDevice(deviceInfo.getClassicsAddress());
                    BluetoothUtil.createBond(device);
                    return;
                }
                // Every remaining PID uses RCSP with connect way 1 saved for the classic device;
                // the outcome comes back through onConnection.
                BluetoothDevice device = com.jieli.bluetooth.utils.BluetoothUtil.getRemoteDevice(deviceInfo.getClassicsAddress());
                DeviceAddrManager.getInstance().saveDeviceConnectWay(device, 1);
                RCSPController.getInstance().connectDevice(device);
            }, isDelay ? 300 : 0);
        }
    }

    /**
     * 是否是蓝讯设备
     */
    public boolean isLanXun() {
        return isLanXunDevice(mDeviceInfo);
    }

    /**
     * 是否是Ble设备
     */
    public boolean isBle() {
        return isBleDevice(mDeviceInfo);
    }

    /**
     * Ble 无法设置 自定义EQ
     */
    public boolean isNotSupportCustomEq() {
        return isNotSupportCustomEq(mDeviceInfo);
    }

    /**
     * 是否是支持 降噪档位
     */
    public boolean isSupportAncLevel() {
        return isSupportAncLevelDevice(mDeviceInfo);
    }

    public boolean isSupportNewAdaptiveAnc() {
        return isSupportNewAdaptiveAncDevice(mDeviceInfo);
    }

    public boolean isSupportOldAdaptiveAnc() {
        return isSupportOldAdaptiveAncDevice(mDeviceInfo);
    }

    public boolean isSupportHighQuality() {
        return isSupportHighQuality(mDeviceInfo);
    }

    public boolean isSupportCloseTouch() {
        return isSupportCloseTouch(mDeviceInfo);
    }


    /**
     * 是否是头戴设备
     */
    public boolean isHeadSet() {
        return isHeadSetDevice(mDeviceInfo);
    }

    /**
     * 是否是音箱设备
     */
    public boolean isSpeaker() {
        return isSpeakerDevice(mDeviceInfo);
    }

    /**
     * 是否是蓝讯设备
     */
    public boolean isLanXunDevice(DeviceInfo device) {
        // PIDs 9 and 25 qualify directly. The product check uses the current device from
        // getDeviceInfo(), not the argument, so for another device it reflects the current one.
        return device.getPID() == 9
                || device.getPID() == 25
                || (getCurrentProduct() != null && getCurrentProduct().getChipType() == ChipType.BT);
    }

    /**
     * 是否是Ble设备
     */
    public boolean isBleDevice(DeviceInfo device) {
        // Only PIDs 10 and 28; isNotSupportCustomEq and isSpeakerDevice test the same two values.
        return device.getPID() == 10 || device.getPID() == 28;
    }

    /**
     * Ble 无法设置 自定义EQ
     */
    public boolean isNotSupportCustomEq(DeviceInfo device) {
        return device.getPID() == 10 || device.getPID() == 28;
    }

    /**
     * 是否是支持 降噪档位
     */
    private boolean isSupportAncLevelDevice(DeviceInfo device) {
        // PIDs 21 and 22, or the current device's product flag; as in isLanXunDevice, the fallback
        // ignores the argument's PID.
        return device.getPID() == 21 || device.getPID() == 22
                || (getCurrentProduct() != null && getCurrentProduct().isSupportAncLevel());
    }

    /**
     * 是否支持 新 自适应降噪
     */
    private boolean isSupportNewAdaptiveAncDevice(DeviceInfo device) {
        // PID 21, or a product that reports isSupportAncLevel for the argument's own PID.
        return device.getPID() == 21
                || (getCurrentProduct(device.getPID()) != null && getCurrentProduct(device.getPID()).isSupportAncLevel());
    }

    /**
     * 是否支持高品质连接
     */
    private boolean isSupportHighQuality(DeviceInfo device) {
        // PIDs 21 and 22, or the isSupportHighQuality flag of the product for the argument's PID.
        return device.getPID() == 21 || device.getPID() == 22
                || (getCurrentProduct(device.getPID()) != null && getCurrentProduct(device.getPID()).isSupportHighQuality());
    }

    /**
     * 是否支持 关闭触控区域
     */
    public boolean isSupportCloseTouch(DeviceInfo device) {
        // PID 22, or the isSupportCloseTouch flag of the product for the argument's PID.
        return device.getPID() == 22
                || (getCurrentProduct(device.getPID()) != null && getCurrentProduct(device.getPID()).isSupportCloseTouch());
    }

    private boolean isSupportOldAdaptiveAncDevice(DeviceInfo device) {
        // PID 13, or the isSupportAdaptiveAnc flag of the product for the argument's PID.
        return device.getPID() == 13
                || (getCurrentProduct(device.getPID()) != null && getCurrentProduct(device.getPID()).isSupportAdaptiveAnc());
    }

    /**
     * 是否是头戴设备
     */
    public boolean isHeadSetDevice(DeviceInfo device) {
        // PIDs 21, 17, 18, 26 and 3, or a current-device product of headset type; the fallback
        // again uses getCurrentProduct() rather than the argument.
        return device.getPID() == 21 || device.getPID() == 17 || device.getPID() == 18 || device.getPID() == 26 || device.getPID() == 3
                || (getCurrentProduct() != null && getCurrentProduct().getType() == DeviceType.DEVICE_TYPE_HEADSET);
    }

    /**
     * 是否是音箱设备
     */
    public boolean isSpeakerDevice(DeviceInfo device) {
        return device.getPID() == 10 || device.getPID() == 28;
    }

    /**
     * 获取当前设备的Product
     */
    public Product getCurrentProduct() {
        // getDeviceInfo() may load the device from the database first, so this works before
        // connect() has run once a current device has been saved.
        return Product.getProductById(this.getDeviceInfo().getPID());
    }

    /**
     * 根据PID获取Product
     */
    public Product getCurrentProduct(int PID) {
        return Product.getProductById(PID);
    }

    private void registerMaxPacketSizeCallback() {
        // Waits for the (byte) -1 info reply that carries the MTU.
        mDeviceCommManager.registerDeviceInfoCallback((byte) -1, MtuPayloadHandler.class, mtu -> {
            Timber.d("Max Packet Size: %s", mtu);
            // A null MTU leaves the callback registered for the next reply. The first non-null
            // value unregisters it, stores it in deviceMaxPacketSize and the comm manager, and
            // starts authentication.
            if (mtu != null) {
                mDeviceCommManager.unregisterDeviceInfoCallback((byte) -1);
                deviceMaxPacketSize.setValue(mtu.shortValue());
                mDeviceCommManager.setMaxPacketSize(mtu);
                if (mDeviceInfo != null && mDeviceInfo.abDevice != null) {
                    mDeviceInfo.abDevice.startAuth();
                }
            }
        });
    }

    public static BluetoothDevice getBluetoothDevice(String address) {
        // Returns null for a string that is not a valid Bluetooth address or when the device has
        // no adapter.
        if (!CommonBluetoothUtil.isBluetoothAddress(address)) {
            return null;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return null;
        }
        return adapter.getRemoteDevice(address);
    }

    /**
     * 断开连接
     */
    public void disconnect() {
        // The connected flag is cleared first, so isConnect() is false during the teardown.
        // mDeviceInfo is kept, the connect listener is not called, and DEVICE_DISCONNECT carries
        // the device. With no device, onDisconnect posts DEVICE_DISCONNECT without one.
        LogUtils.d("disconnect",mDeviceInfo);
        if (mDeviceInfo != null) {
            mDeviceInfo.setConnect(false);
            // The isLanXun teardown detaches this class's callbacks before release, then resets
            // the comm manager and clears the stored MTU.
            if (isLanXun()) {
                if (mDeviceInfo.abDevice != null) {
                    mDeviceInfo.abDevice.setConnectionStateCallback(null);
                    mDeviceInfo.abDevice.setDataDelegate(null);
                    mDeviceInfo.abDevice.release();
                }
                mDeviceCommManager.setCommDelegate(null);
                mDeviceCommManager.setResponseErrorHandler(null);
                mDeviceCommManager.reset();
                mDeviceCommManager.resetDeviceStatus();
                deviceMaxPacketSize.postValue(null);
            }else if (isBle()) {
                // isBle devices close only GATT; the BleManager listeners then report the
                // disconnect.
                BleManager.getInstance().disconnectGatt();
            } else {
                if (mRCSPController != null) {
                    // RCSP disconnects only when the controller reports a connected device in use.
                    if (mRCSPController.isDeviceConnected()) {
                        if (mRCSPController.getUsingDevice() != null) {
                            mRCSPController.disconnectDevice(mRCSPController.getUsingDevice());
                        }
                    }
                }
            }
            EventUtils.post(EventUtils.DEVICE_DISCONNECT, mDeviceInfo);
        } else {
            // With no device, onDisconnect still posts DEVICE_DISCONNECT, without a device.
            onDisconnect();
        }
    }
}
