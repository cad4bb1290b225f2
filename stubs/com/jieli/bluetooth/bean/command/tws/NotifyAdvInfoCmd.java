package com.jieli.bluetooth.bean.command.tws;

import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.parameter.NotifyAdvInfoParam;

/**
 * Stands in for the JieLi RCSP SDK's advertisement notice (id 194), which the device sends when
 * its battery or settings change.
 */
public class NotifyAdvInfoCmd extends CommandBase {
    private final NotifyAdvInfoParam param;

    public NotifyAdvInfoCmd(NotifyAdvInfoParam param) {
        super(194);
        this.param = param;
    }

    public NotifyAdvInfoParam getParam() {
        return param;
    }
}
