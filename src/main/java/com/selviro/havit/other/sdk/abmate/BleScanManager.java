/*
 * Starts and stops Bluetooth LE scans through the Nordic compat scanner; the callback given to
 * startScan must be given again to stopScan to end that scan.
 */
package com.selviro.havit.other.sdk.abmate;

import android.os.ParcelUuid;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

public class BleScanManager {


    /**
     * Scans in low-latency mode, reports each result at once (delay 0) and filters in software. A
     * null UUID leaves the filter list empty, so advertisers of any service are reported.
     */
    public static void startScan(UUID serviceUUID, ScanCallback callback) {
        ScanSettings.Builder scanSettingsBuilder = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setReportDelay(0)
                .setUseHardwareFilteringIfSupported(false);

        List<ScanFilter> filters = new ArrayList<>();
        if (serviceUUID != null) {
            final ScanFilter filter = new ScanFilter.Builder()
                    .setServiceUuid(new ParcelUuid(serviceUUID))
                    .build();
            filters.add(filter);
        }

        ScanSettings settings = scanSettingsBuilder.build();
        BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();

        scanner.startScan(filters, settings, callback);
    }


    public static void stopScan(ScanCallback callback) {
        BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
        scanner.stopScan(callback);

    }
}
