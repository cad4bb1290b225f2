package com.galvozo.devicemanager.cmd.request;

import com.galvozo.devicemanager.cmd.Request;

/**
 * Stands in for the galvozo SDK's information request: the ids of the values the device is to
 * report. The device answers with [id, length, value] for each.
 */
public class DeviceInfoRequest extends Request {
    /** Largest packet the device takes, two bytes. */
    public static final byte INFO_MAX_PACKET_SIZE = -1;
    /** Device name, UTF-8. */
    public static final byte INFO_NAME = 1;
    /** Battery of the left and right earbud and the case, one byte each. */
    public static final byte INFO_POWER = 2;
    /** Noise control: 0 off, 1 noise cancelling, 2 transparency. */
    public static final byte INFO_ANC_MODE = 3;
    /** Work mode: 0 normal, 1 game. */
    public static final byte INFO_WORK_MODE = 4;
    /** EQ mode, then one gain a band. */
    public static final byte INFO_EQ = 5;
    /** The function of each key 1 to 8, one byte each. */
    public static final byte INFO_KEYS = 6;
    /** 1 while both earbuds are linked. */
    public static final byte INFO_TWS = 7;
    /** Firmware version, three bytes. */
    public static final byte INFO_FIRMWARE = 8;

    public DeviceInfoRequest(byte... infoIds) {
        super(COMMAND_INFO, infoIds);
    }

    public static DeviceInfoRequest defaultTWSRequest() {
        return new DeviceInfoRequest(INFO_TWS);
    }

    public static DeviceInfoRequest defaultPowerRequest() {
        return new DeviceInfoRequest(INFO_POWER);
    }

    public static DeviceInfoRequest defaultEqRequest() {
        return new DeviceInfoRequest(INFO_EQ);
    }

    public static DeviceInfoRequest defaultFirmwareRequest() {
        return new DeviceInfoRequest(INFO_FIRMWARE);
    }

    /**
     * Everything the device reports, the firmware version only when asked for.
     */
    public static DeviceInfoRequest defaultInfoRequest(boolean withFirmware) {
        return withFirmware
                ? new DeviceInfoRequest(INFO_NAME, INFO_POWER, INFO_ANC_MODE, INFO_WORK_MODE, INFO_EQ, INFO_KEYS, INFO_TWS, INFO_FIRMWARE)
                : new DeviceInfoRequest(INFO_NAME, INFO_POWER, INFO_ANC_MODE, INFO_WORK_MODE, INFO_EQ, INFO_KEYS, INFO_TWS);
    }
}
