package com.selviro.havit.other.sdk;

import static com.selviro.havit.ui.AppTests.idle;
import static com.selviro.havit.ui.AppTests.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import com.selviro.havit.manager.BleManager;
import com.selviro.havit.other.bean.DeviceInfo;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import sim.Earbud;

/** Connects the simulated earbud as the search screen does, on the SDK path its PID takes (tests run with the EarbudGatt shadow). */
public final class Earbuds {

    private Earbuds() {}

    /** Scans for the earbud with the PID and connects it; returns the device found. */
    public static DeviceInfo connect(int pid) throws InterruptedException {
        Earbud.pid = pid;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice ble = adapter.getRemoteDevice(Earbud.bleAddress);
        boolean gatt = pid == 10 || pid == 28;
        if (gatt) {
            shadowOf(adapter.getRemoteDevice(Earbud.classicAddress)).setConnected(true);
            EarbudGatt.host(ble);
        } else {
            shadowOf(adapter.getRemoteDevice(Earbud.classicAddress)).setBondState(BluetoothDevice.BOND_BONDED);
        }
        shadowOf(ble).setName(Earbud.name);
        byte[] name = Earbud.name.getBytes(StandardCharsets.UTF_8);
        byte[] data = Earbud.advertisement();
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        record.write(name.length + 1);
        record.write(0x09);
        record.write(name, 0, name.length);
        record.write(data.length + 3);
        record.write(0xFF);
        record.write(0x22);
        record.write(0xCF);
        record.write(data, 0, data.length);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(ble, ScanRecord.parseFromBytes(record.toByteArray()), -50, 0));
        List<DeviceInfo> found = new ArrayList<>();
        SDKUtils.getInstance().startScan(new SDKUtils.ScanListener() {
            @Override
            public void onStartScan() {
            }

            @Override
            public void onEndScan() {
            }

            @Override
            public void onScan(DeviceInfo info) {
                found.add(info);
            }
        });
        idle(10);
        boolean[] connected = {false};
        SDKUtils.getInstance().connect(found.get(0), new SDKUtils.ConnectListener() {
            @Override
            public void onConnected() {
                connected[0] = true;
            }

            @Override
            public void onConnectFailed() {
            }
        });
        waitFor(() -> connected[0] && (!gatt || BleManager.getInstance().isServiceReady(Earbud.bleAddress)));
        Earbud.received.clear();
        return found.get(0);
    }
}
