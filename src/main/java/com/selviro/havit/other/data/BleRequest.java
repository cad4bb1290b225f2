/*
 * Holds one GATT operation waiting in a queue: its type, its payload and the characteristic or
 * descriptor it targets, all fixed at construction.
 */
package com.selviro.havit.other.data;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import androidx.annotation.NonNull;

import com.selviro.havit.other.BleRequestType;
import com.selviro.havit.other.ByteUtil;

/**
 * One queued GATT operation: what to do, the bytes to write and the characteristic or descriptor
 * it is aimed at.
 */
public class BleRequest {
    private final BleRequestType bleRequestType;
    /**
     * Kept by reference, since the array is not copied; changing it after construction changes
     * what will be written.
     */
    private final byte[] data;
    /**
     * A request may name a characteristic, a descriptor or both; the constructor accepts any
     * combination.
     */
    private final BluetoothGattCharacteristic targetCharacteristic;
    private final BluetoothGattDescriptor targetDescriptor;

    public BleRequest(BleRequestType bleRequestType, byte[] data, BluetoothGattCharacteristic targetCharacteristic,
                      BluetoothGattDescriptor targetDescriptor) {
        this.bleRequestType = bleRequestType;
        this.data = data;
        this.targetCharacteristic = targetCharacteristic;
        this.targetDescriptor = targetDescriptor;
    }

    public BleRequestType getBleRequestType() {
        return bleRequestType;
    }

    public byte[] getData() {
        return data;
    }

    public BluetoothGattCharacteristic getTargetCharacteristic() {
        return targetCharacteristic;
    }

    public BluetoothGattDescriptor getTargetDescriptor() {
        return targetDescriptor;
    }

    @NonNull
    @Override
    public String toString() {
        // Logs the type and the payload as hex, but not the target.
        return "BleRequest{" + bleRequestType + ", " + ByteUtil.bytesToHexString(data) + "}";
    }
}
