package com.galvozo.devicemanager.cmd.payloadhandler;

/**
 * Stands in for the galvozo SDK's reader of one reported value.
 */
public interface PayloadHandler<T> {
    T handle(byte[] payload);
}
