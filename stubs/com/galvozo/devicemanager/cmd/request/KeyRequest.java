package com.galvozo.devicemanager.cmd.request;

import com.galvozo.devicemanager.cmd.Request;

/**
 * Stands in for the galvozo SDK's key request: [key, function]. Keys 1, 3, 5 and 7 are the left
 * earbud's single, double and triple tap and long press; 2, 4, 6 and 8 the right one's.
 */
public class KeyRequest extends Request {

    private KeyRequest(int key, byte function) {
        super(COMMAND_KEY, new byte[]{(byte) key, function});
    }

    public static KeyRequest LeftSingleTapKeyRequest(byte function) {
        return new KeyRequest(1, function);
    }

    public static KeyRequest RightSingleTapKeyRequest(byte function) {
        return new KeyRequest(2, function);
    }

    public static KeyRequest LeftDoubleTapKeyRequest(byte function) {
        return new KeyRequest(3, function);
    }

    public static KeyRequest RightDoubleTapKeyRequest(byte function) {
        return new KeyRequest(4, function);
    }

    public static KeyRequest LeftTripleTapKeyRequest(byte function) {
        return new KeyRequest(5, function);
    }

    public static KeyRequest RightTripleTapKeyRequest(byte function) {
        return new KeyRequest(6, function);
    }

    public static KeyRequest LeftLongPressKeyRequest(byte function) {
        return new KeyRequest(7, function);
    }

    public static KeyRequest RightLongPressKeyRequest(byte function) {
        return new KeyRequest(8, function);
    }
}
