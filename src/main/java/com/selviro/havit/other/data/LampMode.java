/*
 * Enumerates eight lamp modes, each tied to an int code from 0x00 to 0x07. Each mode returns a
 * localized display name that depends on the lamp id passed in. Lamp id 28 gets its own set of
 * names. Id 10 and every other id get the same names. valueOf(byte) turns a received code back
 * into a mode and falls back to MODE1 for unknown codes. Names are looked up through
 * ContextUtil.getAppContext() on each call.
 */
package com.selviro.havit.other.data;

import com.selviro.havit.R;
import com.selviro.havit.other.ContextUtil;

public enum LampMode {
   /* 针对不用的lampId 进行独立的名称设定*/

    MODE1(0x00) {
        @Override
        public String getLampName(int lampId) {
            // The lampId 10 branch returns the same string as the fallback, so only lampId 28
            // changes the result. For example, MODE3 returns two_color for ids 10 or 5 but
            // three_color_flow_lights for id 28.
            if (10 == lampId)
                return ContextUtil.getAppContext().getString(R.string.three_color_flow_lights);
            if (28 == lampId)
                return ContextUtil.getAppContext().getString(R.string.single_color_dynamic);
            return ContextUtil.getAppContext().getString(R.string.three_color_flow_lights);
        }
    },
    MODE2(0x01) {
        @Override
        public String getLampName(int lampId) {
            if (10 == lampId)
                return ContextUtil.getAppContext().getString(R.string.seven_color);
            if (28 == lampId)
                return ContextUtil.getAppContext().getString(R.string.single_color_dynamic2);
            return ContextUtil.getAppContext().getString(R.string.seven_color);
        }
    },
    MODE3(0x02) {
        @Override
        public String getLampName(int lampId) {
            if (10 == lampId)
                return ContextUtil.getAppContext().getString(R.string.two_color);
            if (28 == lampId)
                return ContextUtil.getAppContext().getString(R.string.three_color_flow_lights);
            return ContextUtil.getAppContext().getString(R.string.two_color);
        }
    },
    MODE4(0x03) {
        @Override
        public String getLampName(int lampId) {
            if (10 == lampId)
                return ContextUtil.getAppContext().getString(R.string.single_color);
            if (28 == lampId)
                return ContextUtil.getAppContext().getString(R.string.seven_color);
            return ContextUtil.getAppContext().getString(R.string.single_color);
        }
    },
    MODE5(0x04) {
        @Override
        public String getLampName(int lampId) {
            if (10 == lampId)
                return ContextUtil.getAppContext().getString(R.string.single_color_horse);
            if (28 == lampId)
                return ContextUtil.getAppContext().getString(R.string.seven_color_breathing);
            return ContextUtil.getAppContext().getString(R.string.single_color_horse);
        }
    },
    MODE6(0x05) {
        @Override
        public String getLampName(int lampId) {
            if (10 == lampId)
                return ContextUtil.getAppContext().getString(R.string.two_color_dynamic1);
            if (28 == lampId)
                return ContextUtil.getAppContext().getString(R.string.seven_color_marquee);
            return ContextUtil.getAppContext().getString(R.string.two_color_dynamic1);
        }
    },
    MODE7(0x06) {
        @Override
        public String getLampName(int lampId) {
            if (10 == lampId)
                return ContextUtil.getAppContext().getString(R.string.two_color_dynamic2);
            if (28 == lampId)
                return ContextUtil.getAppContext().getString(R.string.voice_close);
            return ContextUtil.getAppContext().getString(R.string.two_color_dynamic2);
        }
    },
    MODE8(0x07) {
        @Override
        public String getLampName(int lampId) {
            if (10 == lampId)
                return ContextUtil.getAppContext().getString(R.string.random);
            // For lampId 28 this mode returns a fixed literal instead of a string resource, so the
            // text is not localized.
            if (28 == lampId)
                return "SK920专用灯效";

            return ContextUtil.getAppContext().getString(R.string.random);
        }
    },
    ;

    /**
     * Each constant overrides this with its own lampId branches. Adding a constant requires an
     * implementation.
     */
    public abstract String getLampName(int lampId);

    /**
     * The mode's code, which valueOf(byte) compares against the incoming byte.
     */
    private final int value;

    LampMode(int val) {
        this.value = val;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Overloads the compiler-generated valueOf(String). The byte is widened to int with its sign,
     * so only 0 to 7 find a mode. For example, (byte) 0x05 returns MODE6, while 0x10 or any
     * negative byte returns MODE1. The search scans all eight constants in declaration order.
     */
    public static LampMode valueOf(byte b) {
        for (LampMode mode : LampMode.values()) {
            if (mode.value == b)
                return mode;
        }
        // 默认模式
        return MODE1;
    }



}
