/*
 * Builds the byte frames written to the device over BLE. Each frame is the 0xFE head byte, a
 * command ID, a status byte set to STATUS_CODE_SUCCESS, two length bytes and a payload. Every
 * builder then runs crc16 over those bytes and appends the result with ByteUtil.mergeArrays.
 * Queries and one-shot actions send a zero length and no payload, while setters carry the new
 * value. All methods are static and share no mutable state, so they can be called in any order.
 */
package com.selviro.havit.other;

import java.nio.charset.StandardCharsets;

public class BleCommand {

    /**
     * 包头标识
     */
    public static final byte HEAD_FLAG = -2;

    /**
     * Byte 2 of every frame built here; no builder puts any other status value in that position.
     */
    public static final byte STATUS_CODE_SUCCESS = 0;

    /**
     * Command IDs go in byte 1 of the frame; a query and its matching setter use the same ID, and
     * only the length field and payload tell them apart.
     */
    public static final byte COMMAND_ID_BATTERY = 1;
    public static final byte COMMAND_ID_EQ = 2;
    public static final byte COMMAND_ID_ANC = 3;
    public static final byte COMMAND_ID_VOLUME = 5;
    public static final byte COMMAND_ID_NEXT_SONG = 6;
    public static final byte COMMAND_ID_PREVIOUS_SONG = 7;
    public static final byte COMMAND_ID_PLAY_OR_PAUSE = 8;
    public static final byte COMMAND_ID_GAME_MODE = 9;
    public static final byte COMMAND_ID_DEVICE_NAME = 10;
    public static final byte COMMAND_ID_LAMP = 11;
    public static final byte COMMAND_ID_FACTORY_RESET = 12;
    public static final byte COMMAND_ID_PROMPT_VOLUME = 13;

    public static final byte COMMAND_ID_MICROPHONE_STATUS = 14;// 麦克风上报信息
    public static final byte COMMAND_ID_BGM_ONLY = 16;// BOS 上报
    public static final byte COMMAND_ID_MICROPHONE_SETTING = 17;// MIC 混响和音量

    // TWS
    public static final byte COMMAND_ID_TWS_STATUS = 18;
    public static final byte COMMAND_ID_TWS_PAIR = 19;


    public static byte[] getBattery() {
        // A zero length field with no payload marks this frame as a query; the same five-byte
        // pattern repeats in every get method below.
        byte[] cmd = new byte[]{HEAD_FLAG, COMMAND_ID_BATTERY, STATUS_CODE_SUCCESS, 0x00, 0x00};
        byte[] arr = crc16(cmd, cmd.length);
        return ByteUtil.mergeArrays(cmd, arr);
    }

    public static byte[] getEq() {
        byte[] cmd = new byte[]{HEAD_FLAG, COMMAND_ID_EQ, STATUS_CODE_SUCCESS, 0x00, 0x00};
        byte[] arr = crc16(cmd, cmd.length);
        return ByteUtil.mergeArrays(cmd, arr);
    }

    /**
     * A preset alone, as setEq(bleEqPreset, null) sends it.
     */
    public static byte[] setEq(BleEqPreset bleEqPreset) {
        // Delegating with null values takes the one-byte payload branch of the two-argument
        // overload.
        return setEq(bleEqPreset, null);
    }

    public static byte[] setEq(BleEqPreset bleEqPreset, int[] values) {
        byte[] cmd;
        // Band values are sent only when at least ten are given, and only the first ten are used.
        // Null or a shorter array falls back to the preset byte alone.
        if (null != values && values.length >= 10) {
            // Length 0x0B is 11: one preset byte plus ten band bytes.
            cmd = new byte[]{HEAD_FLAG, COMMAND_ID_EQ, STATUS_CODE_SUCCESS, 0x00, 0x0B, (byte) bleEqPreset.getValue()};
            byte[] valuesBytes = new byte[10];
            for (int i = 0; i < 10; i++) {
                // The cast keeps only the low eight bits of each value, so 300 goes out as 44 and
                // -3 as 0xFD.
                valuesBytes[i] = (byte) values[i];
            }
            cmd = ByteUtil.mergeArrays(cmd, valuesBytes);
        } else {
            cmd = new byte[]{HEAD_FLAG, COMMAND_ID_EQ, STATUS_CODE_SUCCESS, 0x00, 0x01, (byte) bleEqPreset.getValue()};
        }
        // The check covers the whole frame, from the head byte to the last band value.
        byte[] arr = crc16(cmd, cmd.length);
        return ByteUtil.mergeArrays(cmd, arr);
    }

    public static byte[] getVolume() {
        byte[] cmd = new byte[]{HEAD_FLAG, COMMAND_ID_VOLUME, STATUS_CODE_SUCCESS, 0x00, 0x00};
        byte[] arr = crc16(cmd, cmd.length);
        return ByteUtil.mergeArrays(cmd, arr);
    }

    public static byte[] setVolume(int position) {
        // The cast keeps the low eight bits, so position 200 is sent as 0xC8.
        byte[] cmd = new byte[]{HEAD_FLAG, COMMAND_ID_VOLUME, STATUS_CODE_SUCCESS, 0x00, 0x01, (byte) position};
        // Passing cmd.length + 1 covers the same bytes as cmd.length, because the crc16 loop also
        // stops at the end of the array; the same holds in every setter below.
        byte[] arr = crc16(cmd, cmd.length + 1);
        return ByteUtil.mergeArrays(cmd, arr);
    }

    public static byte[] setPreviousSong() {
        byte[] cmd = new byte[]{HEAD_FLAG, COMMAND_ID_PREVIOUS_SONG, STATUS_CODE_SUCCESS, 0x00, 0x00};
        byte[] arr = crc16(cmd, cmd.length);
        return ByteUtil.mergeArrays(cmd, arr);
    }

    public static byte[] setNextSong() {
        byte[] cmd = new byte[]{HEAD_FLAG, COMMAND_ID_NEXT_SONG, STATUS_CODE_SUCCESS, 0x00, 0x00};
        byte[] arr = crc16(cmd, cmd.length);
        return ByteUtil.mergeArrays(cmd, arr);
    }

    public static byte[] getPlayState() {
        byte[] cmd = new byte[]{HEAD_FLAG, COMMAND_ID_PLAY_OR_PAUSE, STATUS_CODE_SUCCESS, 0x00, 0x00};
        byte[] arr = crc16(cmd, cmd.length);
        return ByteUtil.mergeArrays(cmd, arr);
    }

    public static byte[] setPlayOrPause(byte playback_state) {
        byte[] cmd = new byte[]{HEAD_FLAG, COMMAND_ID_PLAY_OR_PAUSE, STATUS_CODE_SUCCESS, 0x00, 0x01, playback_state};
        byte[] arr = crc16(cmd, cmd.length + 1);
        return ByteUtil.mergeArrays(cmd, arr);
    }

    /**
     * 指示灯
     */
    public static byte[] getLampMode() {
        byte[] cmd = new byte[]{HEAD_FLAG, COMMAND_ID_LAMP, STATUS_CODE_SUCCESS, 0x00, 0x00};
        byte[] arr = crc16(cmd, cmd.length);
        return ByteUtil.mergeArrays(cmd, arr);
    }

    public static byte[] setLampMode(byte b) {
        byte[] cmd = new byte[]{HEAD_FLAG, COMMAND_ID_LAMP, STATUS_CODE_SUCCESS, 0x00, 0x01, b};
        byte[] arr = crc16(cmd, cmd.length + 1);
        return ByteUtil.mergeArrays(cmd, arr);
    }


    /**
     * The single payload byte is bosEnable exactly as given, with no range check.
     */
    public static byte[] setBgmOnly(byte bosEnable) {
        byte[] cmd = new byte[]{HEAD_FLAG, COMMAND_ID_BGM_ONLY, STATUS_CODE_SUCCESS, 0x00, 0x01, bosEnable};
        byte[] arr = crc16(cmd, cmd.length + 1);
        return ByteUtil.mergeArrays(cmd, arr);
    }

    public static byte[] getBgmOnly() {
        byte[] cmd = new byte[]{HEAD_FLAG, COMMAND_ID_BGM_ONLY, STATUS_CODE_SUCCESS, 0x00, 0x00};
        byte[] arr = crc16(cmd, cmd.length);
        return ByteUtil.mergeArrays(cmd, arr);
    }
    /**
     * The length field is 2 here, one byte each for reverb and volume.
     */
    public static byte[] setMicrophoneVolume(byte reverb, byte volume) {
        // The two payload bytes are in the order reverb, then volume.
        byte[] cmd = new byte[]{HEAD_FLAG, COMMAND_ID_MICROPHONE_SETTING, STATUS_CODE_SUCCESS, 0x00, 0x02,reverb,volume};
        byte[] arr = crc16(cmd, cmd.length + 1);
        return ByteUtil.mergeArrays(cmd, arr);
    }
    public static byte[] getMicrophoneVolume() {
        byte[] cmd = new byte[]{HEAD_FLAG, COMMAND_ID_MICROPHONE_SETTING, STATUS_CODE_SUCCESS, 0x00, 0x00};
        byte[] arr = crc16(cmd, cmd.length);
        return ByteUtil.mergeArrays(cmd, arr);
    }
    public static byte[] getMicrophoneStatus() {
        byte[] cmd = new byte[]{HEAD_FLAG, COMMAND_ID_MICROPHONE_STATUS, STATUS_CODE_SUCCESS, 0x00, 0x00};
        byte[] arr = crc16(cmd, cmd.length);
        return ByteUtil.mergeArrays(cmd, arr);
    }

    /**
     * TWS
     */
    public static byte[] getTwsStatus() {
        byte[] cmd = new byte[]{HEAD_FLAG, COMMAND_ID_TWS_STATUS, STATUS_CODE_SUCCESS, 0x00, 0x00};
        byte[] arr = crc16(cmd, cmd.length);
        return ByteUtil.mergeArrays(cmd, arr);
    }

    public static byte[] setTwsPair(byte b) {
        byte[] cmd = new byte[]{HEAD_FLAG, COMMAND_ID_TWS_PAIR, STATUS_CODE_SUCCESS, 0x00, 0x01, b};
        byte[] arr = crc16(cmd, cmd.length + 1);
        return ByteUtil.mergeArrays(cmd, arr);
    }

    public static byte[] getPromptVolume() {
        byte[] cmd = new byte[]{HEAD_FLAG, COMMAND_ID_PROMPT_VOLUME, STATUS_CODE_SUCCESS, 0x00, 0x00};
        byte[] arr = crc16(cmd, cmd.length);
        return ByteUtil.mergeArrays(cmd, arr);
    }

    /**
     * The prompt volume goes out unchanged as the one payload byte, following the same pattern as
     * setLampMode and setTwsPair.
     */
    public static byte[] setPromptVolume(byte b) {
        byte[] cmd = new byte[]{HEAD_FLAG, COMMAND_ID_PROMPT_VOLUME, STATUS_CODE_SUCCESS, 0x00, 0x01, b};
        byte[] arr = crc16(cmd, cmd.length + 1);
        return ByteUtil.mergeArrays(cmd, arr);
    }

    public static byte[] getDeviceName() {
        byte[] cmd = new byte[]{HEAD_FLAG, COMMAND_ID_DEVICE_NAME, STATUS_CODE_SUCCESS, 0x00, 0x00};
        byte[] arr = crc16(cmd, cmd.length);
        return ByteUtil.mergeArrays(cmd, arr);
    }


    public static byte[] setDeviceName(String deviceName) {
        // The payload length is only known once the name is encoded, so the frame starts with
        // head, ID and status, and the length bytes are appended afterwards.
        byte[] cmd = new byte[]{HEAD_FLAG, COMMAND_ID_DEVICE_NAME, STATUS_CODE_SUCCESS};
        // The length counts UTF-8 bytes, not characters: "Café" gives 5 bytes. A null name throws
        // NullPointerException here.
        byte[] nameBytes = deviceName.getBytes(StandardCharsets.UTF_8);
        byte[] lengthBytes = ByteUtil.intToTwoBytes(nameBytes.length);
        cmd = ByteUtil.mergeArrays(cmd, lengthBytes);
        cmd = ByteUtil.mergeArrays(cmd, nameBytes);
        // The check covers the header, the length bytes and the name bytes together.
        byte[] arr = crc16(cmd, cmd.length);
        return ByteUtil.mergeArrays(cmd, arr);
    }

    /**
     * Factory reset carries no payload and is built exactly like a query.
     */
    public static byte[] setFactoryReset() {
        byte[] cmd = new byte[]{HEAD_FLAG, COMMAND_ID_FACTORY_RESET, STATUS_CODE_SUCCESS, 0x00, 0x00};
        byte[] arr = crc16(cmd, cmd.length);
        return ByteUtil.mergeArrays(cmd, arr);
    }


    /**
     * CRC 校验
     */
    public static byte[] crc16(byte[] data, int len) {
        // Null input yields an empty array instead of throwing.
        if (data == null) {
            return new byte[]{};
        }
        // This is the byte-wise form of CRC-16 with polynomial 0x1021 and start value 0xFFFF.
        // Empty data or a len of 0 leaves the result at 0xFFFF.
        int crc = 0xFFFF;
        int i;
        // The loop stops at whichever of data.length and len comes first, so a len larger than the
        // array never reads past its end.
        for (i = 0; i < data.length && i < len; i++) {
            // Swaps the two bytes of the 16-bit register before the next data byte is mixed into
            // the low byte.
            crc = ((crc << 8) | (crc >> 8)) & 0xffff;
            // The & 0xff turns the signed byte into 0..255, so the head byte folds in as 254 and
            // not as -2.
            crc ^= (data[i] & 0xff);
            // These three shift-and-XOR steps apply the polynomial to the new low byte without a
            // lookup table; each & 0xffff keeps the register within 16 bits.
            crc ^= ((crc & 0xff) >> 4);
            crc ^= (crc << 12) & 0xffff;
            crc ^= ((crc & 0xFF) << 5) & 0xffff;
        }
        return ByteUtil.intToTwoBytes(crc);
    }


}
