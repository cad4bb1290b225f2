package com.jieli.bluetooth.bean.parameter;

/**
 * Stands in for the JieLi RCSP SDK's custom command parameter: the raw payload.
 */
public class CustomParam {
    private final byte[] data;

    public CustomParam(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
