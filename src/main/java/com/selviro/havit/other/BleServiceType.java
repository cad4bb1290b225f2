/*
 * Tags the three GATT services the code distinguishes: the common command service, battery, and
 * QUALCOMM.
 */
package com.selviro.havit.other;

public enum BleServiceType {

    COMMON_SERVICE,

    BATTERY_SERVICE,

    QUALCOMM_SERVICE;
}
