package com.selviro.havit.other;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.blankj.utilcode.util.LogUtils;

/**
 * Classic Bluetooth calls on the phone's adapter. The hidden BluetoothDevice methods
 * (isConnected, connect) are reached by name.
 */
@SuppressLint("MissingPermission")
public class BluetoothUtil {

    public static BluetoothDevice getRemoteDevice(String mac) {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
    }

    public static boolean isBondedDevice(String mac) {
        return getRemoteDevice(mac).getBondState() == BluetoothDevice.BOND_BONDED;
    }

    public static boolean isBTConnected(String mac) {
        return isBTConnected(getRemoteDevice(mac));
    }

    /**
     * Whether the phone has a classic link to the device.
     */
    public static boolean isBTConnected(BluetoothDevice device) {
        return Boolean.TRUE.equals(callHidden(device, "isConnected"));
    }

    /**
     * Asks the phone to connect the device's audio profiles.
     */
    public static void connectBtDevice(Context context, BluetoothDevice device) {
        callHidden(device, "connect");
    }

    public static boolean createBond(BluetoothDevice device) {
        return device.createBond();
    }

    /**
     * The result of the named no-argument method, or null when the phone refuses the call.
     */
    static Object callHidden(BluetoothDevice device, String method) {
        try {
            return BluetoothDevice.class.getMethod(method).invoke(device);
        } catch (ReflectiveOperationException | SecurityException e) {
            LogUtils.e("BluetoothUtil", method, e);
            return null;
        }
    }
}
