package com.jieli.bluetooth.bean.parameter;

import com.jieli.bluetooth.bean.response.ADVInfoResponse;

import java.util.List;

/**
 * Stands in for the JieLi RCSP SDK's advertisement notice parameter, which carries the same
 * settings as a device settings answer.
 */
public class NotifyAdvInfoParam extends ADVInfoResponse {

    public NotifyAdvInfoParam(int left, int right, int chargingBin, int workModel, List<KeySettings> keySettingsList) {
        super(left, right, chargingBin, workModel, keySettingsList);
    }
}
