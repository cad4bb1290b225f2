package com.galvozo.devicemanager.cmd.request;

import com.galvozo.devicemanager.cmd.Request;

/**
 * Stands in for the galvozo SDK's factory reset request.
 */
public class FactoryResetRequest extends Request {

    public FactoryResetRequest() {
        super(COMMAND_FACTORY_RESET, new byte[0]);
    }
}
