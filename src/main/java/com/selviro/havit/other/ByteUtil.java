package com.selviro.havit.other;

/**
 * Byte-array helpers for the device frames. Multi-byte numbers are big-endian.
 */
public class ByteUtil {

    /**
     * first followed by second, in a new array.
     */
    public static byte[] mergeArrays(byte[] first, byte[] second) {
        byte[] merged = new byte[first.length + second.length];
        System.arraycopy(first, 0, merged, 0, first.length);
        System.arraycopy(second, 0, merged, first.length, second.length);
        return merged;
    }

    /**
     * The low 16 bits, high byte first: 0x1234 gives {0x12, 0x34}.
     */
    public static byte[] intToTwoBytes(int value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    /**
     * Upper-case hex with no separators, {0x0A, (byte) 0xFF} giving "0AFF"; null gives "".
     */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02X", b));
        }
        return builder.toString();
    }

    /**
     * A four-byte unsigned number: {0, 0, 1, 0} gives 256.
     */
    public static long binaryByteArrayToLong(byte[] bytes) {
        return anyBinaryByteArrayToLong(bytes);
    }

    /**
     * An unsigned number of any length up to eight bytes: {1, 0, 0} gives 65536.
     */
    public static long anyBinaryByteArrayToLong(byte[] bytes) {
        long value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }
}
