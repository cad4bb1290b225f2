package com.selviro.havit.other.sdk.abmate;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.galvozo.devicemanager.models.EarbudsBeacon;
import com.selviro.havit.galvozo.GalvozoDevice;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

/**
 * LanXun earbuds: a GalvozoDevice on the classic serial link, known also by the BLE device that
 * advertises it.
 */
public class ABEarbuds extends GalvozoDevice {

    /**
     * Earbuds found by a scan; the classic address comes from the beacon.
     */
    public ABEarbuds(ScanResult scanResult, EarbudsBeacon beacon) {
        super(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(beacon.getBtAddress()));
        mBleDevice = scanResult.getDevice();
        updateDeviceStatus(beacon);
    }

    /**
     * Bonded earbuds. The serial link runs over the classic link, up or not (btConnected).
     */
    public ABEarbuds(BluetoothDevice bleDevice, boolean btConnected, String classicAddress) {
        super(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(classicAddress));
        mBleDevice = bleDevice;
    }
}
