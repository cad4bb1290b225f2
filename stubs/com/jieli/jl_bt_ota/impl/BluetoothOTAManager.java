package com.jieli.jl_bt_ota.impl;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jieli.jl_bt_ota.interfaces.IUpgradeCallback;
import com.jieli.jl_bt_ota.model.BluetoothOTAConfigure;
import com.jieli.jl_bt_ota.model.base.BaseError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import sim.Earbud;

/**
 * Stands in for the JieLi OTA library's update manager. It sends the firmware file to the
 * simulated earbud on the subclass's link in packets, reporting progress on the main thread,
 * and ends when the device has taken the firmware or refused it.
 */
public abstract class BluetoothOTAManager {
    private static final int PACKET_SIZE = 512;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BluetoothOTAConfigure option = new BluetoothOTAConfigure();

    public BluetoothOTAManager(Context context) {
    }

    /**
     * The device to update, or null when none is linked.
     */
    public abstract BluetoothDevice getConnectedDevice();

    public BluetoothOTAConfigure getBluetoothOption() {
        return option;
    }

    public void startOTA(IUpgradeCallback callback) {
        BluetoothDevice device = getConnectedDevice();
        if (device == null || !Earbud.isAt(device.getAddress())) {
            callback.onError(new BaseError(1, "device not connected"));
            return;
        }
        byte[] image;
        try {
            image = Files.readAllBytes(Paths.get(option.getFirmwareFilePath()));
        } catch (IOException | RuntimeException e) {
            callback.onError(new BaseError(2, "firmware file unreadable: " + e.getMessage()));
            return;
        }
        callback.onStartOTA();
        callback.onProgress(0, 100);
        handler.post(() -> send(image, new ByteArrayOutputStream(), callback));
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
    }

    private void send(byte[] image, ByteArrayOutputStream received, IUpgradeCallback callback) {
        byte[] packet = Arrays.copyOfRange(image, received.size(), Math.min(image.length, received.size() + PACKET_SIZE));
        received.write(packet, 0, packet.length);
        callback.onProgress(1, received.size() * 100f / image.length);
        if (received.size() < image.length) {
            handler.post(() -> send(image, received, callback));
        } else if (Earbud.flash(received.toByteArray())) {
            callback.onStopOTA();
        } else {
            callback.onError(new BaseError(3, "firmware refused by the device"));
        }
    }
}
