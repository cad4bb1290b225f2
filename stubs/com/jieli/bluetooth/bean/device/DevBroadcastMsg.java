package com.jieli.bluetooth.bean.device;

/**
 * Stands in for the JieLi RCSP SDK's broadcast message of a device.
 */
public class DevBroadcastMsg {
}
