package com.selviro.havit.manager;

import java.io.File;

/**
 * Firmware update of a BLE device: the device asks for the file piece by piece after the
 * handshake and reports the result.
 */
public interface OTASevice {

    void setFilePath(File filePath);

    void handShake();

    /**
     * Sends the piece of the file that starts at this byte offset.
     */
    void startUpdate(long offset);

    /**
     * Lets the device run the firmware it has taken.
     */
    void startDeviceUpdate();

    void getDeviceVersion();

    long getFileSize();
}
