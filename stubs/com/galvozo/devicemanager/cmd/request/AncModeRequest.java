package com.galvozo.devicemanager.cmd.request;

import com.galvozo.devicemanager.cmd.Request;

/**
 * Stands in for the galvozo SDK's noise control request: 0 off, 1 noise cancelling, 2
 * transparency.
 */
public class AncModeRequest extends Request {

    public AncModeRequest(byte mode) {
        super(COMMAND_ANC_MODE, new byte[]{mode});
    }
}
