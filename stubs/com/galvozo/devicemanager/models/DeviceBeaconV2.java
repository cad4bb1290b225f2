package com.galvozo.devicemanager.models;

/**
 * Stands in for the galvozo SDK's beacon of brand and product id. Missing bytes read as 0.
 */
public class DeviceBeaconV2 extends DeviceBeacon {
    protected final byte[] data;

    public DeviceBeaconV2(byte[] data) {
        this.data = data == null ? new byte[0] : data;
    }

    @Override
    public int getProductId() {
        return data.length > 3 ? (data[2] & 0xFF) << 8 | data[3] & 0xFF : 0;
    }
}
