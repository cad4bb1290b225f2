package com.selviro.havit.other.bean;

/**
 * A phone or other source that the earbuds know for dual connection.
 */
public class DualDeviceInfo {
    private final String deviceName;
    /** 1 online, 2 reconnecting, anything else offline. */
    private final int status;
    /** "AA:BB:CC:DD:EE:FF". */
    private final String mac;

    public DualDeviceInfo(String deviceName, int status, String mac) {
        this.deviceName = deviceName;
        this.status = status;
        this.mac = mac;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getStatus() {
        return status;
    }

    public String getMac() {
        return mac;
    }
}
