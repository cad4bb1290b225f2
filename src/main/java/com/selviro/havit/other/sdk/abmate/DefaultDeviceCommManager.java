/*
 * Receives earbud info replies through DeviceCommManager's onDeviceInfo callback, decodes each one
 * by its info id and publishes it into a matching LiveData. Screens observe that LiveData through
 * the read-only getters. Each reply updates only its own field, so the others keep their last
 * value, and ids not handled here are ignored. resetDeviceStatus puts all six fields back to null.
 */
package com.selviro.havit.other.sdk.abmate;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.galvozo.devicemanager.DeviceCommManager;
import com.galvozo.devicemanager.cmd.request.DeviceInfoRequest;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The request channel to LanXun earbuds. What the earbuds report is kept as LiveData for the
 * screens; each value is null until reported.
 */
public class DefaultDeviceCommManager extends DeviceCommManager {
    private final MutableLiveData<String> deviceName = new MutableLiveData<>();
    private final MutableLiveData<DevicePower> devicePower = new MutableLiveData<>();
    private final MutableLiveData<Integer> deviceAncMode = new MutableLiveData<>();
    private final MutableLiveData<Integer> deviceWorkMode = new MutableLiveData<>();
    private final MutableLiveData<EqSetting> deviceEqSetting = new MutableLiveData<>();
    private final MutableLiveData<Map<Integer, Integer>> deviceKeySettings = new MutableLiveData<>();

    /**
     * Uses setValue, so it must run on the main thread. Reads the reply by fixed offsets: power
     * needs at least three bytes, and ANC, work mode and EQ need at least one each.
     */
    @Override
    protected void onDeviceInfo(byte infoId, byte[] value) {
        switch (infoId) {
            case DeviceInfoRequest.INFO_NAME:
                deviceName.setValue(new String(value, StandardCharsets.UTF_8));
                break;
            case DeviceInfoRequest.INFO_POWER:
                devicePower.setValue(new DevicePower(value));
                break;
            case DeviceInfoRequest.INFO_ANC_MODE:
                // The cast keeps the byte's sign, unlike Power, which masks it.
                deviceAncMode.setValue((int) value[0]);
                break;
            case DeviceInfoRequest.INFO_WORK_MODE:
                deviceWorkMode.setValue((int) value[0]);
                break;
            case DeviceInfoRequest.INFO_EQ:
                deviceEqSetting.setValue(new EqSetting(value[0]));
                break;
            case DeviceInfoRequest.INFO_KEYS:
                // Keys 1 to 8: left and right in turn, single, double, triple tap, long press.
                Map<Integer, Integer> keys = new HashMap<>();
                // One entry per byte, so the map holds as many keys as the reply has bytes; each
                // reply publishes a new map rather than changing the old one.
                for (int i = 0; i < value.length; i++) {
                    keys.put(i + 1, (int) value[i]);
                }
                deviceKeySettings.setValue(keys);
                break;
        }
    }

    /**
     * Forgets what the earbuds reported, once they are disconnected.
     */
    public void resetDeviceStatus() {
        // Uses postValue rather than setValue, so this may be called off the main thread.
        // Observers see null once the posts run on the main thread.
        deviceName.postValue(null);
        devicePower.postValue(null);
        deviceAncMode.postValue(null);
        deviceWorkMode.postValue(null);
        deviceEqSetting.postValue(null);
        deviceKeySettings.postValue(null);
    }

    public LiveData<String> getDeviceName() {
        return deviceName;
    }

    public LiveData<DevicePower> getDevicePower() {
        return devicePower;
    }

    /**
     * 0 off, 1 noise cancelling, 2 transparency.
     */
    public LiveData<Integer> getDeviceAncMode() {
        return deviceAncMode;
    }

    /**
     * 0 normal, 1 game.
     */
    public LiveData<Integer> getDeviceWorkMode() {
        return deviceWorkMode;
    }

    public LiveData<EqSetting> getDeviceEqSetting() {
        return deviceEqSetting;
    }

    /**
     * Key number to function.
     */
    public LiveData<Map<Integer, Integer>> getDeviceKeySettings() {
        return deviceKeySettings;
    }

    /**
     * Battery of the left and right earbud and the case.
     */
    public static class DevicePower {
        /**
         * Built from bytes 0, 1 and 2 of the reply, in that order.
         */
        private final Power left;
        private final Power right;
        private final Power box;

        DevicePower(byte[] value) {
            left = new Power(value[0]);
            right = new Power(value[1]);
            box = new Power(value[2]);
        }

        public Power getLeftSidePower() {
            return left;
        }

        public Power getRightSidePower() {
            return right;
        }

        public Power getCasePower() {
            return box;
        }

        @NonNull
        @Override
        public String toString() {
            return "DevicePower{left=" + left.level + ", right=" + right.level + ", case=" + box.level + "}";
        }
    }

    /**
     * Battery of one part, 0 to 100.
     */
    public static class Power {
        private final int level;

        Power(byte level) {
            // Masks the byte so it is read as unsigned, 0 to 255: 0x64 gives 100, and 0xC8 gives
            // 200 rather than -56.
            this.level = level & 0xFF;
        }

        public int getPowerLevel() {
            return level;
        }
    }

    /**
     * The EQ mode in use.
     */
    public static class EqSetting {
        /**
         * Holds the raw mode byte, with no range check here.
         */
        private final byte mode;

        EqSetting(byte mode) {
            this.mode = mode;
        }

        public byte getMode() {
            return mode;
        }

        @NonNull
        @Override
        public String toString() {
            return "EqSetting{mode=" + mode + "}";
        }
    }
}
