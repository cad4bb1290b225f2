package com.galvozo.devicemanager.cmd.request;

import com.galvozo.devicemanager.cmd.Request;

import java.nio.charset.StandardCharsets;

/**
 * Stands in for the galvozo SDK's rename request: the new name in UTF-8.
 */
public class BluetoothNameRequest extends Request {

    public BluetoothNameRequest(String name) {
        super(COMMAND_NAME, name.getBytes(StandardCharsets.UTF_8));
    }
}
