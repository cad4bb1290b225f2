package com.galvozo.devicemanager.models;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.NonNull;

/**
 * Stands in for the galvozo SDK's device: one earbud pair that the app bonds, connects,
 * authenticates and exchanges request frames with. A subclass supplies the link.
 */
public abstract class ABDevice {

    /**
     * @param beacon the advertisement the device was found by
     */
    public ABDevice(DeviceBeacon beacon) {
    }

    public abstract void setConnectionStateCallback(ConnectionStateCallback callback);

    public abstract void setDataDelegate(DataDelegate dataDelegate);

    public abstract void updateDeviceStatus(DeviceBeacon beacon);

    public abstract int getProductId();

    public abstract BluetoothDevice getBleDevice();

    public abstract String getBleName();

    public abstract String getBleAddress();

    public abstract BluetoothDevice getDevice();

    public abstract String getAddress();

    public abstract String getName();

    public abstract boolean matches(BluetoothDevice device);

    public abstract void createBond();

    public abstract void connect();

    /**
     * Ends in ConnectionStateCallback.onReceiveAuthResult.
     */
    public abstract void startAuth();

    public abstract boolean send(byte[] data);

    public abstract void sendRequestData(byte[] data);

    public abstract void release();

    /**
     * Link and authentication events of the device.
     */
    public interface ConnectionStateCallback {
        void onConnected(BluetoothDevice device);

        void onReceiveAuthResult(@NonNull ABDevice device, boolean authSuccess);

        void onDisconnected();
    }

    /**
     * Bytes received from and written to the device.
     */
    public interface DataDelegate {
        void onReceiveData(@NonNull byte[] data);

        void onWriteData(@NonNull byte[] data);
    }
}
