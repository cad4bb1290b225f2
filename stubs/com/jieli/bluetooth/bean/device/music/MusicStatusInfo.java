package com.jieli.bluetooth.bean.device.music;

/**
 * Stands in for the JieLi RCSP SDK's notice of the play state.
 */
public class MusicStatusInfo {
    private boolean play;

    public boolean isPlay() {
        return play;
    }
}
