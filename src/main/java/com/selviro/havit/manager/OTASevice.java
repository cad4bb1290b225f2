package com.selviro.havit.manager;

import java.io.File;

/**
 * Steps of a firmware update over a device link.
 */
public interface OTASevice {

    void setFilePath(File filePath);

    void handShake();

    /**
     * Sends the packet of the firmware file that starts at this byte offset.
     */
    void startUpdate(long offset);

    void startDeviceUpdate();

    void getDeviceVersion();

    long getFileSize();
}
