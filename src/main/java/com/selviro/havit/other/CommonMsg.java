package com.selviro.havit.other;

/**
 * A notification from a BLE speaker, laid out as the frames BleCommand builds: head flag, command
 * id, status, two-byte payload length, payload, then the CRC over every byte before it. A frame
 * that is cut short or whose CRC does not match has an empty payload.
 */
public class CommonMsg {
    private final int commandId;
    private byte[] data = new byte[0];

    public CommonMsg(byte[] frame) {
        commandId = frame.length > 1 ? frame[1] : 0;
        if (frame.length < 7) {
            return;
        }
        int length = (int) ByteUtil.anyBinaryByteArrayToLong(new byte[]{frame[3], frame[4]});
        int end = 5 + length;
        if (frame.length < end + 2) {
            return;
        }
        byte[] crc = BleCommand.crc16(frame, end);
        if (crc[0] == frame[end] && crc[1] == frame[end + 1]) {
            data = new byte[length];
            System.arraycopy(frame, 5, data, 0, length);
        }
    }

    public int getCommandId() {
        return commandId;
    }

    public byte[] getData() {
        return data;
    }
}
