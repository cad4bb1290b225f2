package com.selviro.havit.other.sdk;

import static com.selviro.havit.ui.AppTests.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.selviro.havit.manager.BleManager;
import com.selviro.havit.other.bean.DeviceInfo;

import java.util.List;

import sim.Earbud;

/**
 * Connects the simulated earbud, found by a scan as the search screen finds it, on the SDK path its
 * PID takes (the tests run with the EarbudGatt shadow).
 */
public final class Earbuds {

    private Earbuds() {}

    /** Scans for the earbud with the PID and connects it; what it was sent so far is forgotten. */
    public static void connect(int pid) throws InterruptedException {
        Earbud.pid = pid;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        boolean gatt = pid == 10 || pid == 28;
        if (gatt) {
            shadowOf(adapter.getRemoteDevice(Earbud.classicAddress)).setConnected(true);
            EarbudGatt.host(adapter.getRemoteDevice(Earbud.bleAddress));
        } else {
            shadowOf(adapter.getRemoteDevice(Earbud.classicAddress)).setBondState(BluetoothDevice.BOND_BONDED);
        }
        EarbudConnectionTest.advertise(Earbud.bleAddress);
        List<DeviceInfo> found = EarbudConnectionTest.scan();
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
    }
}
