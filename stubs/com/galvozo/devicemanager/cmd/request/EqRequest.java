package com.galvozo.devicemanager.cmd.request;

import com.galvozo.devicemanager.cmd.Request;

/**
 * Stands in for the galvozo SDK's EQ request: the mode, then one gain a band.
 */
public class EqRequest extends Request {

    private EqRequest(byte[] payload) {
        super(COMMAND_EQ, payload);
    }

    public static EqRequest PresetEqRequest(byte mode, byte[] gains) {
        byte[] payload = new byte[gains.length + 1];
        payload[0] = mode;
        System.arraycopy(gains, 0, payload, 1, gains.length);
        return new EqRequest(payload);
    }
}
