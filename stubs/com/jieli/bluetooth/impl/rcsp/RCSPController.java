package com.jieli.bluetooth.impl.rcsp;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.base.VoiceMode;
import com.jieli.bluetooth.bean.command.custom.CustomCmd;
import com.jieli.bluetooth.bean.device.DeviceInfo;
import com.jieli.bluetooth.bean.device.eq.EqInfo;
import com.jieli.bluetooth.bean.device.eq.EqPresetInfo;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.jieli.bluetooth.tool.DeviceStatusManager;
import com.jieli.bluetooth.utils.CommandBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import sim.Earbud;

/**
 * Stands in for the JieLi RCSP SDK's controller. It links to the simulated earbud by its classic
 * address and answers every request as the device would, from the earbud's state, on the main
 * thread. Requests to a device that is not linked fail with an error.
 */
public class RCSPController {
    private static final int[] EQ_FREQS = {31, 62, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};
    private static final int[] KEY_ACTIONS = {1, 2, 3, 5};
    private static RCSPController instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BTRcspEventCallback> callbacks = new ArrayList<>();
    private BluetoothDevice usingDevice;

    public static synchronized RCSPController getInstance() {
        if (instance == null) {
            instance = new RCSPController();
        }
        return instance;
    }

    /**
     * Nothing here removes a callback, unlike the SDK, which offers removeBTRcspEventCallback; a
     * callback added twice is told twice.
     */
    public void addBTRcspEventCallback(BTRcspEventCallback callback) {
        callbacks.add(callback);
    }

    public BluetoothDevice getUsingDevice() {
        return usingDevice;
    }

    public boolean isDeviceConnected() {
        return usingDevice != null;
    }

    /**
     * The linked device's information, or null while none is linked.
     */
    public DeviceInfo getDeviceInfo() {
        if (usingDevice == null) {
            return null;
        }
        // Every linked device offers the same three modes and a version name built from the
        // simulated earbud, where the SDK reports what the device sends.
        List<VoiceMode> voiceModes = Arrays.asList(new VoiceMode(0), new VoiceMode(1), new VoiceMode(2));
        return new DeviceInfo("V_0." + Earbud.version, voiceModes);
    }

    /**
     * Reports status 1 when the earbud answers at the device's address, 2 otherwise.
     */
    public void connectDevice(BluetoothDevice device) {
        handler.post(() -> {
            boolean found = Earbud.isAt(device.getAddress());
            if (found) {
                usingDevice = device;
            }
            notify(callback -> callback.onConnection(device, found ? 1 : 2));
        });
    }

    public void disconnectDevice(BluetoothDevice device) {
        handler.post(() -> {
            if (device != null && device.equals(usingDevice)) {
                usingDevice = null;
                notify(callback -> callback.onConnection(device, 0));
            }
        });
    }

    /**
     * Answers with the battery, work mode and keys, also as onDeviceSettingsInfo.
     */
    public void getDeviceSettingsInfo(BluetoothDevice device, int mask, OnRcspActionCallback<ADVInfoResponse> callback) {
        answer(device, callback, () -> {
            List<ADVInfoResponse.KeySettings> keySettings = new ArrayList<>();
            for (int key = 1; key <= 8; key++) {
                ADVInfoResponse.KeySettings setting = new ADVInfoResponse.KeySettings();
                setting.setKeyNum(key % 2 == 1 ? 1 : 2);
                setting.setAction(KEY_ACTIONS[(key - 1) / 2]);
                setting.setFunction(Earbud.keys.get(key));
                keySettings.add(setting);
            }
            ADVInfoResponse info = new ADVInfoResponse(Earbud.leftBattery, Earbud.rightBattery, Earbud.caseBattery,
                    Earbud.gameMode ? 2 : 1, keySettings);
            DeviceStatusManager.getInstance().updateAdvInfo(device, info);
            notify(c -> c.onDeviceSettingsInfo(device, mask, info));
            return info;
        });
    }

    /**
     * Type 5 is the work mode (1 normal, 2 game). Answers 0 when the setting is taken.
     */
    public void modifyDeviceSettingsInfo(BluetoothDevice device, int type, byte[] params, OnRcspActionCallback<Integer> callback) {
        answer(device, callback, () -> {
            if (type != 5 || params.length != 1) {
                return 1;
            }
            Earbud.gameMode = params[0] == 2;
            return 0;
        });
    }

    /**
     * Reports the presets and the current EQ as onEqPresetChange and onEqChange.
     */
    public void getEqInfo(BluetoothDevice device, OnRcspActionCallback<Boolean> callback) {
        answer(device, callback, () -> {
            List<EqInfo> presets = new ArrayList<>();
            for (int mode = 0; mode < 6; mode++) {
                presets.add(new EqInfo(mode, new byte[EQ_FREQS.length]));
            }
            notify(c -> c.onEqPresetChange(device, new EqPresetInfo(presets, EQ_FREQS)));
            notify(c -> c.onEqChange(device, new EqInfo(Earbud.eqMode, Earbud.eqGains)));
            return true;
        });
    }

    public void configEqInfo(BluetoothDevice device, EqInfo eqInfo, OnRcspActionCallback<Boolean> callback) {
        answer(device, callback, () -> {
            Earbud.eqMode = eqInfo.getMode();
            Earbud.eqGains = eqInfo.getValue();
            notify(c -> c.onEqChange(device, eqInfo));
            return true;
        });
    }

    public void getCurrentVoiceMode(BluetoothDevice device, OnRcspActionCallback<VoiceMode> callback) {
        answer(device, callback, () -> {
            VoiceMode mode = new VoiceMode(Earbud.ancMode);
            notify(c -> c.onCurrentVoiceMode(device, mode));
            return mode;
        });
    }

    public void getAllVoiceModes(BluetoothDevice device, OnRcspActionCallback<List<VoiceMode>> callback) {
        answer(device, callback, () -> {
            List<VoiceMode> modes = getDeviceInfo().getVoiceModeList();
            notify(c -> c.onVoiceModeList(device, modes));
            return modes;
        });
    }

    public void setCurrentVoiceMode(BluetoothDevice device, VoiceMode mode, OnRcspActionCallback<Boolean> callback) {
        answer(device, callback, () -> {
            Earbud.ancMode = mode.getMode();
            notify(c -> c.onCurrentVoiceMode(device, mode));
            return true;
        });
    }

    public void requestDeviceInfo(BluetoothDevice device, int mask, OnRcspActionCallback<DeviceInfo> callback) {
        answer(device, callback, this::getDeviceInfo);
    }

    public void configDeviceName(BluetoothDevice device, String name, OnRcspActionCallback<Integer> callback) {
        answer(device, callback, () -> {
            Earbud.name = name;
            return 0;
        });
    }

    public void configKeySettings(BluetoothDevice device, List<ADVInfoResponse.KeySettings> keySettings, OnRcspActionCallback<Integer> callback) {
        answer(device, callback, () -> {
            for (ADVInfoResponse.KeySettings setting : keySettings) {
                int index = Arrays.binarySearch(KEY_ACTIONS, setting.getAction());
                if (index < 0 || setting.getKeyNum() < 1 || setting.getKeyNum() > 2) {
                    return 1;
                }
                Earbud.keys.put(index * 2 + setting.getKeyNum(), setting.getFunction());
            }
            return 0;
        });
    }

    /**
     * Makes the earbuds ring (op 1) or stop.
     */
    public void searchDev(BluetoothDevice device, int op, int timeoutSeconds, int way, int player, OnRcspActionCallback<Boolean> callback) {
        answer(device, callback, () -> {
            // timeoutSeconds, way and player are ignored and only op is used, so nothing here ends
            // the ring when the timeout passes, where the SDK passes them on to the device.
            Earbud.ringing = op == 1;
            return true;
        });
    }

    public void stopSearchDevice(BluetoothDevice device, OnRcspActionCallback<Boolean> callback) {
        answer(device, callback, () -> {
            Earbud.ringing = false;
            return true;
        });
    }

    /**
     * Turns the device's pop-up advertising on or off.
     */
    public void controlAdvBroadcast(BluetoothDevice device, boolean enable, OnRcspActionCallback<Boolean> callback) {
        // Nothing on the earbud changes and the answer is always true, where the SDK sends the
        // setting to the device.
        answer(device, callback, () -> true);
    }

    /**
     * Sends a custom command; the device's answer arrives as onDeviceCommand with id 255. The link
     * drops when the device restarts after it (a factory reset).
     */
    public void sendRcspCommand(BluetoothDevice device, CommandBase command, RcspCommandCallback callback) {
        handler.post(() -> {
            if (!isUsing(device)) {
                callback.onErrCode(device, new BaseError(2, "device not connected"));
                return;
            }
            // Only a CustomCmd can be sent here; any other command throws ClassCastException on
            // the main thread, while the SDK sends any command to the device.
            List<byte[]> answers = Earbud.custom(((CustomCmd) command).getParam().getData());
            // The status is always set to 0 (success), where the SDK reports the status the device
            // answers with.
            command.setStatus(0);
            callback.onCommandResponse(device, command);
            for (byte[] answer : answers) {
                notify(c -> c.onDeviceCommand(device, CommandBuilder.buildCustomCmd(answer)));
            }
            if (Earbud.restarts()) {
                disconnectDevice(device);
            }
        });
    }

    /**
     * Acknowledges a command; the simulated earbud waits for no acknowledgement.
     */
    public void sendRcspResponse(BluetoothDevice device, CommandBase response) {
    }

    private boolean isUsing(BluetoothDevice device) {
        return device != null && device.equals(usingDevice);
    }

    private <T> void answer(BluetoothDevice device, OnRcspActionCallback<T> callback, Supplier<T> request) {
        handler.post(() -> {
            if (!isUsing(device)) {
                if (callback != null) {
                    callback.onError(device, new BaseError(2, "device not connected"));
                }
                return;
            }
            T result = request.get();
            if (callback != null) {
                callback.onSuccess(device, result);
            }
        });
    }

    private void notify(Consumer<BTRcspEventCallback> event) {
        for (BTRcspEventCallback callback : new ArrayList<>(callbacks)) {
            event.accept(callback);
        }
    }
}
