package com.selviro.havit.other;

import androidx.annotation.NonNull;

/**
 * Battery reply of a BLE speaker (command id 1): the first payload byte is its level in percent.
 */
public class BatteryInfo {
    private final int leftBattery;

    public BatteryInfo(byte[] data) {
        leftBattery = data[0] & 0xFF;
    }

    public int getLeftBattery() {
        return leftBattery;
    }

    @NonNull
    @Override
    public String toString() {
        return "BatteryInfo{leftBattery=" + leftBattery + "}";
    }
}
