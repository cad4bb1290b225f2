/*
 * Holds the GATT identifiers for the command service. Commands are written to the ff88
 * characteristic, and the ff99 characteristic is subscribed to through the standard 0x2902 client
 * configuration descriptor.
 */
package com.selviro.havit.other;

/**
 * Each UUID places a 16-bit ID inside the Bluetooth base UUID; BLE_MTU is 512.
 */
public class BluetoothConstant {
    //---------------------------------------- 蓝牙搜索服务
    /**
     * 通用协议对应的服务
     */
    public static final String COMMON_SERVICE_UUID = "0000ff77-0000-1000-8000-00805f9b34fb";

    /**
     * 通用服务下 用于接收指令对应的特征
     */
    public static final String COMMON_CHARACTERISTIC_WRITE_UUID = "0000ff88-0000-1000-8000-00805f9b34fb";

    /**
     * 通用服务下 用于订阅指令对应的特征
     */
    public static final String COMMON_CHARACTERISTIC_NOTIFY_UUID = "0000ff99-0000-1000-8000-00805f9b34fb";

    /**
     * 订阅描述符
     */
    public static final String COMMON_DESCRIPTOR_NOTIFY_UUID = "00002902-0000-1000-8000-00805f9b34fb";

    // ----------------------------------------------------------------------------------

    public static final int BLE_MTU = 512;

}
