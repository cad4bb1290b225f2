package com.galvozo.devicemanager.cmd.payloadhandler;

/**
 * Stands in for the galvozo SDK's reader of the largest packet the device takes (two bytes, most
 * significant first).
 */
public class MtuPayloadHandler implements PayloadHandler<Integer> {

    @Override
    public Integer handle(byte[] payload) {
        return payload.length < 2 ? null : (payload[0] & 0xFF) << 8 | payload[1] & 0xFF;
    }
}
