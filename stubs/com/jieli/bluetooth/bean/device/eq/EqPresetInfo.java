package com.jieli.bluetooth.bean.device.eq;

import java.util.List;

/**
 * Stands in for the JieLi RCSP SDK's EQ presets: the device's preset EQs and their band
 * frequencies.
 */
public class EqPresetInfo {
    private final List<EqInfo> eqInfos;
    private final int[] freqs;

    public EqPresetInfo(List<EqInfo> eqInfos, int[] freqs) {
        this.eqInfos = eqInfos;
        this.freqs = freqs;
    }

    public List<EqInfo> getEqInfos() {
        return eqInfos;
    }

    public int[] getFreqs() {
        return freqs;
    }
}
