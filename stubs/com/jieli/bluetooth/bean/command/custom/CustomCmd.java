package com.jieli.bluetooth.bean.command.custom;

import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.parameter.CustomParam;

/**
 * Stands in for the JieLi RCSP SDK's custom command (id 255), whose parameter carries the payload.
 */
public class CustomCmd extends CommandBase {
    private CustomParam param;

    public CustomCmd(CustomParam param) {
        super(255);
        this.param = param;
    }

    public CustomParam getParam() {
        return param;
    }

    public void setParam(CustomParam param) {
        this.param = param;
    }
}
