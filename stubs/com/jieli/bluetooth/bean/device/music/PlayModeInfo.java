package com.jieli.bluetooth.bean.device.music;

/**
 * Stands in for the JieLi RCSP SDK's notice of the play mode.
 */
public class PlayModeInfo {
    private int playMode;

    public int getPlayMode() {
        return playMode;
    }
}
