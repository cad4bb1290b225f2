package com.selviro.havit.other;

/**
 * Firmware-update requests to a BLE speaker: a zero byte, then the operation code, then any data.
 * The speaker answers with 0x80 and the same code: 0x90 asks for the next data (packet size and
 * offset), 0x92 gives the result, 0x93 the version.
 */
public class BleOTACommand {
    private static final byte REQUEST = 0x00;
    private static final byte OP_HANDSHAKE = (byte) 0x90;
    private static final byte OP_DATA = (byte) 0x91;
    private static final byte OP_UPDATE = (byte) 0x92;
    private static final byte OP_VERSION = (byte) 0x93;

    public static byte[] handShake() {
        return new byte[]{REQUEST, OP_HANDSHAKE};
    }

    /**
     * One packet of the firmware file.
     */
    public static byte[] sendOtaData(byte[] chunk) {
        return ByteUtil.mergeArrays(new byte[]{REQUEST, OP_DATA}, chunk);
    }

    /**
     * Tells the speaker to install the firmware it has received and restart.
     */
    public static byte[] beginUpdate() {
        return new byte[]{REQUEST, OP_UPDATE};
    }

    public static byte[] getVersion() {
        return new byte[]{REQUEST, OP_VERSION};
    }
}
