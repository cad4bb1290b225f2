package com.jieli.bluetooth.tool;

import android.bluetooth.BluetoothDevice;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the JieLi RCSP SDK's record of how each device was connected (1: classic link
 * first).
 */
public class DeviceAddrManager {
    private static final DeviceAddrManager instance = new DeviceAddrManager();
    private final Map<String, Integer> connectWays = new HashMap<>();

    public static DeviceAddrManager getInstance() {
        return instance;
    }

    public void saveDeviceConnectWay(BluetoothDevice device, int way) {
        if (device != null) {
            connectWays.put(device.getAddress(), way);
        }
    }
}
