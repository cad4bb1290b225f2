package com.galvozo.devicemanager.models;

/**
 * Stands in for the galvozo SDK's advertisement beacon, read from the manufacturer data under
 * company id 0xCF22: brand id and product id (two bytes each, most significant first), then,
 * for earbuds, the classic Bluetooth address (6 bytes).
 */
public abstract class DeviceBeacon {

    /**
     * An EarbudsBeacon when the data carries the classic address, otherwise a DeviceBeaconV2.
     */
    public static DeviceBeacon getDeviceBeacon(byte[] data) {
        return data != null && data.length >= EarbudsBeacon.LENGTH ? new EarbudsBeacon(data) : new DeviceBeaconV2(data);
    }

    public abstract int getProductId();
}
