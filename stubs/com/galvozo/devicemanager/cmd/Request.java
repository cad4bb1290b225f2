package com.galvozo.devicemanager.cmd;

import java.util.Arrays;

/**
 * Stands in for the galvozo SDK's request: a command and its payload, sent to the device as one
 * frame [command, payload length, payload]. The device answers a setting with [command, 1,
 * status] (0 is success) and an information request with COMMAND_INFO and the values asked for.
 */
public class Request {
    public static final byte COMMAND_INFO = 0x01;
    public static final byte COMMAND_ANC_MODE = 0x02;
    public static final byte COMMAND_WORK_MODE = 0x03;
    public static final byte COMMAND_EQ = 0x04;
    public static final byte COMMAND_KEY = 0x05;
    public static final byte COMMAND_NAME = 0x06;
    public static final byte COMMAND_FACTORY_RESET = 0x07;

    private final byte command;
    private final byte[] payload;

    public Request(byte command, byte[] payload) {
        this.command = command;
        this.payload = payload;
    }

    public byte getCommand() {
        return command;
    }

    public byte[] getPayload() {
        return payload;
    }

    public byte[] toFrame() {
        byte[] frame = new byte[payload.length + 2];
        frame[0] = command;
        frame[1] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 2, payload.length);
        return frame;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{command=" + command + ", payload=" + Arrays.toString(payload) + "}";
    }
}
