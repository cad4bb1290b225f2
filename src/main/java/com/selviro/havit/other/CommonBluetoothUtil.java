package com.selviro.havit.other;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.Set;

/**
 * Address checks and bonds on the phone's Bluetooth adapter.
 */
@SuppressLint("MissingPermission")
public class CommonBluetoothUtil {

    /**
     * True for an upper-case address such as "00:11:22:AA:BB:CC".
     */
    public static boolean isBluetoothAddress(String mac) {
        return BluetoothAdapter.checkBluetoothAddress(mac);
    }

    public static BluetoothDevice getBluetoothDevice(String mac) {
        return isBluetoothAddress(mac) ? BluetoothUtil.getRemoteDevice(mac) : null;
    }

    public static Set<BluetoothDevice> getBondedDeviceList() {
        return BluetoothAdapter.getDefaultAdapter().getBondedDevices();
    }

    public static boolean isConnectClassicBT(String mac) {
        return BluetoothUtil.isBTConnected(mac);
    }

    /**
     * Unpairs the device from the phone.
     */
    public static void removeBond(BluetoothDevice device) {
        BluetoothUtil.callHidden(device, "removeBond");
    }
}
