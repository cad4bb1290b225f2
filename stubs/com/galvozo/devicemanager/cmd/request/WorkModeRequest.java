package com.galvozo.devicemanager.cmd.request;

import com.galvozo.devicemanager.cmd.Request;

/**
 * Stands in for the galvozo SDK's work mode request: 0 normal, 1 game.
 */
public class WorkModeRequest extends Request {

    public WorkModeRequest(byte mode) {
        super(COMMAND_WORK_MODE, new byte[]{mode});
    }
}
