package com.galvozo.devicemanager.models;

import java.util.Locale;

/**
 * Stands in for the galvozo SDK's earbuds beacon, which also carries the classic Bluetooth
 * address (bytes 4 to 9, most significant first).
 */
public class EarbudsBeacon extends DeviceBeaconV2 {
    static final int LENGTH = 10;

    public EarbudsBeacon(byte[] data) {
        super(data);
    }

    /**
     * The classic address in AA:BB:CC:DD:EE:FF form.
     */
    public String getBtAddress() {
        StringBuilder address = new StringBuilder();
        for (int i = 4; i < LENGTH; i++) {
            address.append(String.format(Locale.US, i == 4 ? "%02X" : ":%02X", data[i]));
        }
        return address.toString();
    }
}
