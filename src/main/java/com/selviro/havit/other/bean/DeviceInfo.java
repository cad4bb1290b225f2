package com.selviro.havit.other.bean;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.NonNull;

/**
 * A saved or found earbud, keyed by its classic (EDR) address. DeviceInfoDao stores the
 * addresses, name, PID and last location; the transient fields live only while the app runs.
 */
public class DeviceInfo {
    private String classicsAddress;
    private String name;
    private String bleAddress;
    private int PID;
    private String location;
    private String longitude;
    private String latitude;
    private long lastTime;

    private transient BluetoothDevice bluetoothDevice;
    private transient int BID;
    private transient boolean connect;
    private transient int leftBattery;
    private transient int rightBattery;
    private transient int caseBattery;
    private transient int noiseMode;

    public DeviceInfo(String classicsAddress, String name, String bleAddress, int PID, String location,
                      String longitude, String latitude, long lastTime) {
        this.classicsAddress = classicsAddress;
        this.name = name;
        this.bleAddress = bleAddress;
        this.PID = PID;
        this.location = location;
        this.longitude = longitude;
        this.latitude = latitude;
        this.lastTime = lastTime;
    }

    public DeviceInfo() {
    }

    public String getClassicsAddress() {
        return classicsAddress;
    }

    public void setClassicsAddress(String classicsAddress) {
        this.classicsAddress = classicsAddress;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBleAddress() {
        return bleAddress;
    }

    public void setBleAddress(String bleAddress) {
        this.bleAddress = bleAddress;
    }

    public int getPID() {
        return PID;
    }

    public void setPID(int PID) {
        this.PID = PID;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public void setBID(int BID) {
        this.BID = BID;
    }

    public boolean isConnect() {
        return connect;
    }

    public void setConnect(boolean connect) {
        this.connect = connect;
    }

    public int getLeftBattery() {
        return leftBattery;
    }

    public void setLeftBattery(int leftBattery) {
        this.leftBattery = leftBattery;
    }

    public int getRightBattery() {
        return rightBattery;
    }

    public void setRightBattery(int rightBattery) {
        this.rightBattery = rightBattery;
    }

    public int getCaseBattery() {
        return caseBattery;
    }

    public void setCaseBattery(int caseBattery) {
        this.caseBattery = caseBattery;
    }

    public int getNoiseMode() {
        return noiseMode;
    }

    public void setNoiseMode(int noiseMode) {
        this.noiseMode = noiseMode;
    }

    @NonNull
    @Override
    public String toString() {
        return "DeviceInfo{" + name + ", classic " + classicsAddress + ", ble " + bleAddress + ", PID " + PID
                + ", connect " + connect + ", battery " + leftBattery + "/" + rightBattery + "/" + caseBattery + "}";
    }
}
