package com.jieli.bluetooth.bean;

/**
 * Stands in for the JieLi RCSP SDK's scan message of a discovered device.
 */
public class BleScanMessage {
}
