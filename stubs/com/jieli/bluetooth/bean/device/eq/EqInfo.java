package com.jieli.bluetooth.bean.device.eq;

/**
 * Stands in for the JieLi RCSP SDK's EQ: the mode (0 to 5 presets, 6 custom) and one gain a band.
 */
public class EqInfo {
    private final byte mode;
    private final byte[] value;

    public EqInfo(int mode, byte[] value) {
        this.mode = (byte) mode;
        this.value = value;
    }

    public byte getMode() {
        return mode;
    }

    public byte[] getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "EqInfo{mode=" + mode + ", value=" + java.util.Arrays.toString(value) + "}";
    }
}
