package com.jieli.bluetooth.bean.device.status;

/**
 * Stands in for the JieLi RCSP SDK's battery notice of a device.
 */
public class BatteryInfo {
    private int battery;

    public int getBattery() {
        return battery;
    }
}
