package com.jieli.jl_bt_ota.interfaces;

import com.jieli.jl_bt_ota.model.base.BaseError;

/**
 * Stands in for the JieLi OTA library's update listener. Progress type 0 is the file check, 1
 * the transfer; onStopOTA means the device took the new firmware.
 */
public interface IUpgradeCallback {
    void onStartOTA();

    void onNeedReconnect(String address, boolean isNeedReconnect);

    void onProgress(int type, float progress);

    void onStopOTA();

    void onCancelOTA();

    void onError(BaseError error);
}
