package com.jieli.bluetooth.bean.device;

import com.jieli.bluetooth.bean.base.VoiceMode;

import java.util.List;

/**
 * Stands in for the JieLi RCSP SDK's device information: the firmware version name and the noise
 * control modes the device offers.
 */
public class DeviceInfo {
    private final String versionName;
    private final List<VoiceMode> voiceModeList;

    public DeviceInfo(String versionName, List<VoiceMode> voiceModeList) {
        this.versionName = versionName;
        this.voiceModeList = voiceModeList;
    }

    public String getVersionName() {
        return versionName;
    }

    public List<VoiceMode> getVoiceModeList() {
        return voiceModeList;
    }
}
