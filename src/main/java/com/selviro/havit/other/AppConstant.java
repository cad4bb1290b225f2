package com.selviro.havit.other;

import java.util.Arrays;
import java.util.List;

/**
 * Constants shared by the screens, the device commands and the EQ tables.
 */
public class AppConstant {

    /**
     * Number of white-noise tracks the voice dialog lists; set when the list arrives.
     */
    public static int musicNumber;

    public static class Config {
        /**
         * Lowest battery level, in percent, at which each earbud may start a firmware update.
         */
        public static final int OTA_MIN_BATTERY_LIMIT = 30;

        /**
         * Seek-bar position of a gain of 0. The EQ screens set it: 0 for BLE speakers, whose gains
         * are bar positions 0 to 12, and 6 for the others, whose gains run from -6 to 6.
         */
        public static float EQ_BASE_VALUE = 6f;
    }

    public static class BleProtocol {
        /**
         * Payload of a custom command: function, key, then the values, one byte each. The device
         * answers in the same layout, so {0x02, 0x06, 0x01} turns spatial audio off and a reply
         * {0x02, 0x06, 0x02} reports it on.
         */
        public static byte[] getCmd(byte function, byte key, Byte... values) {
            byte[] cmd = new byte[2 + values.length];
            cmd[0] = function;
            cmd[1] = key;
            for (int i = 0; i < values.length; i++) {
                cmd[2 + i] = values[i];
            }
            return cmd;
        }
    }

    /**
     * Ten-band EQ tables. Gains of the BLE presets are bar positions with 6 as level; the other
     * presets are in dB. Frequencies are in Hz.
     */
    public static class EQ {
        public static final int[] EQ_FREQ_DEFAULT = {31, 62, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};
        public static final int[] EQ_FREQ_CUSTOM = EQ_FREQ_DEFAULT;
        public static final int[] EQ_FREQ_DANCE = EQ_FREQ_DEFAULT;
        public static final int[] EQ_FREQ_CLASSICAL = EQ_FREQ_DEFAULT;
        public static final int[] EQ_FREQ_ROCK = EQ_FREQ_DEFAULT;
        public static final int[] EQ_FREQ_JAZZ = EQ_FREQ_DEFAULT;
        public static final int[] EQ_FREQ_BLUE = EQ_FREQ_DEFAULT;

        public static final byte[] EQ_GAINS_DEFAULT = new byte[10];
        public static final List<Float> EQ_CUSTOM = Arrays.asList(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f);
        public static final List<Float> EQ_DEFAULT = Arrays.asList(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f);
        public static final List<Float> EQ_DANCE = Arrays.asList(4f, 3f, 1f, 0f, 0f, -1f, 0f, 2f, 3f, 3f);
        public static final List<Float> EQ_CLASSICAL = Arrays.asList(3f, 2f, 0f, 0f, -1f, -1f, 0f, 1f, 2f, 3f);
        public static final List<Float> EQ_ROCK = Arrays.asList(4f, 3f, 1f, -1f, -2f, -1f, 1f, 3f, 4f, 4f);
        public static final List<Float> EQ_JAZZ = Arrays.asList(3f, 2f, 1f, 2f, -1f, -1f, 0f, 1f, 2f, 3f);
        public static final List<Float> EQ_BLUE = Arrays.asList(2f, 1f, 0f, -1f, 0f, 1f, 2f, 2f, 1f, 0f);

        public static final List<Float> BLE_EQ_DEFAULT = Arrays.asList(7f, 7f, 6f, 6f, 6f, 6f, 6f, 6f, 7f, 7f);
        public static final List<Float> BLE_EQ_BASS = Arrays.asList(12f, 11f, 9f, 7f, 6f, 6f, 6f, 6f, 6f, 6f);
        public static final List<Float> BLE_EQ_POP = Arrays.asList(5f, 6f, 7f, 8f, 8f, 7f, 6f, 5f, 5f, 5f);
        public static final List<Float> BLE_EQ_VOCAL = Arrays.asList(4f, 4f, 5f, 6f, 8f, 9f, 9f, 8f, 6f, 5f);
        public static final List<Float> BLE_EQ_ROCK = Arrays.asList(9f, 8f, 6f, 5f, 4f, 5f, 6f, 8f, 9f, 9f);
        public static final List<Float> BLE_EQ_CLASSICAL = Arrays.asList(8f, 7f, 6f, 6f, 5f, 5f, 6f, 7f, 8f, 8f);
        public static final List<Float> BLE_EQ_FLAT = Arrays.asList(6f, 6f, 6f, 6f, 6f, 6f, 6f, 6f, 6f, 6f);
        public static final List<Float> BLE_EQ_JAZZ = Arrays.asList(8f, 7f, 6f, 7f, 5f, 5f, 6f, 7f, 8f, 8f);
        public static final List<Float> BLE_EQ_VOCAL_CUT = Arrays.asList(7f, 7f, 6f, 4f, 2f, 2f, 4f, 6f, 7f, 7f);
        public static final List<Float> BLE_EQ_OUTDOOR = Arrays.asList(9f, 8f, 7f, 6f, 6f, 7f, 8f, 9f, 9f, 8f);
    }
}
