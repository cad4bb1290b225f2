/*
 * Names the four kinds of GATT operation: reading or writing a characteristic or a descriptor.
 */
package com.selviro.havit.other;

public enum BleRequestType {
    CHARACTERISTIC_READ,
    CHARACTERISTIC_WRITE,

    DESCRIPTOR_READ,
    DESCRIPTOR_WRITE,
}
