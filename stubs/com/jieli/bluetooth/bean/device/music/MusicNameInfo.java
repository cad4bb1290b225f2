package com.jieli.bluetooth.bean.device.music;

/**
 * Stands in for the JieLi RCSP SDK's notice of the playing song's name.
 */
public class MusicNameInfo {
    private String name;

    public String getName() {
        return name;
    }
}
