package com.jieli.bluetooth.tool;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.response.ADVInfoResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the JieLi RCSP SDK's cache of the settings each connected device last reported.
 */
public class DeviceStatusManager {
    private static final DeviceStatusManager instance = new DeviceStatusManager();
    private final Map<String, ADVInfoResponse> advInfos = new HashMap<>();

    public static DeviceStatusManager getInstance() {
        return instance;
    }

    /**
     * The settings last reported by this device, or null when it has reported none.
     */
    public ADVInfoResponse getAdvInfo(BluetoothDevice device) {
        return device == null ? null : advInfos.get(device.getAddress());
    }

    public void updateAdvInfo(BluetoothDevice device, ADVInfoResponse info) {
        advInfos.put(device.getAddress(), info);
    }
}
