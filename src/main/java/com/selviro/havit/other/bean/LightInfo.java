/*
 * Holds one lighting effect for display: its one-byte effect code, a name, a hint text and a
 * drawable. The getters and setters only store and return values, with no checks or logic.
 */
package com.selviro.havit.other.bean;

import android.graphics.drawable.Drawable;

public class LightInfo {


    private String lightName;   // 灯效名称
    private String tip;         // 提示：需要两种颜色
    private byte data;          // 灯效的实际意义

    private Drawable drawable;

    /**
     * data comes first in the argument list, unlike the field order, so callers must pass the byte
     * before the name.
     */
    public LightInfo(byte data ,String lightName, String tip, Drawable drawable) {
        this.lightName = lightName;
        this.tip = tip;
        this.drawable = drawable;
        this.data = data;
    }

    public String getLightName() {
        return lightName;
    }

    public void setLightName(String lightName) {
        this.lightName = lightName;
    }

    public String getTip() {
        return tip;
    }

    public byte getData() {
        return data;
    }

    public void setData(byte data) {
        this.data = data;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }
}
