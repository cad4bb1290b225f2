package com.jieli.bluetooth.bean.base;

/**
 * Stands in for the JieLi RCSP SDK's noise control mode: 0 off, 1 noise cancelling, 2
 * transparency.
 */
public class VoiceMode {
    private final int mode;

    public VoiceMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public String toString() {
        return "VoiceMode{mode=" + mode + "}";
    }
}
