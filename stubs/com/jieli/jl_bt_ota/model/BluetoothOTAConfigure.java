package com.jieli.jl_bt_ota.model;

/**
 * Stands in for the JieLi OTA library's settings: the firmware file to send.
 */
public class BluetoothOTAConfigure {
    private String firmwareFilePath;

    public String getFirmwareFilePath() {
        return firmwareFilePath;
    }

    public void setFirmwareFilePath(String firmwareFilePath) {
        this.firmwareFilePath = firmwareFilePath;
    }
}
