package com.selviro.havit.other;

/**
 * Firmware update commands of BLE devices, written to the common characteristic. Each is 0x80, a
 * command id, then its data. The device answers 0x80 0x90 (send the piece at an offset), 0x92
 * (result, 1 is success) and 0x93 (version).
 */
public class BleOTACommand {
    private static final byte HEAD = (byte) 0x80;

    public static byte[] handShake() {
        return new byte[]{HEAD, 0x10};
    }

    public static byte[] sendOtaData(byte[] data) {
        return ByteUtil.mergeArrays(new byte[]{HEAD, 0x11}, data);
    }

    public static byte[] beginUpdate() {
        return new byte[]{HEAD, 0x12};
    }

    public static byte[] getVersion() {
        return new byte[]{HEAD, 0x13};
    }
}
