/*
 * Maps one row of the EQ_INFO table for greenDAO. DBUtils reads a device's presets and custom EQs
 * from this table, marks one as selected through the isSelect flag and saves entries back with
 * insertOrReplace. The gain and frequency lists are stored as comma-joined text through
 * EqValueConverter and EqFreqConverter. The isSelect and isCustom flags each have two pairs of
 * accessors, and both pairs read and write the same field.
 */
package com.selviro.havit.other.bean;

import com.selviro.havit.other.db.EqFreqConverter;
import com.selviro.havit.other.db.EqValueConverter;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;

import java.util.List;

/**
 * One EQ of a device: a preset or a user's custom curve, ten gains over ten frequencies. The tag
 * is the device address and the name joined, so it is unique per device.
 */
@Entity
public class EqInfo {
    /**
     * Null until the entry is first inserted; greenDAO then fills in the autoincremented key, so a
     * null id means the entry was never saved.
     */
    @Id(autoincrement = true)
    private Long id;
    /**
     * Unique index, so saving a second EqInfo with the same tag through DBUtils.saveEq's
     * insertOrReplace replaces the stored row instead of adding one, even when the ids differ.
     */
    @Index(unique = true)
    private String tag;
    private String name;
    private String showName;
    private int imgId;
    private String deviceAddress;
    /** Row of a custom EQ in the EQ list, which is also its slot on the device; 0 for presets. */
    private int customIndex;
    private boolean isSelect;
    private boolean isCustom;
    private boolean isPreference;
    private long time;
    /**
     * Stored as text by EqValueConverter. The list is kept by reference, so changing it in place
     * changes this entry's gains before the next save.
     */
    @Convert(converter = EqValueConverter.class, columnType = String.class)
    private List<Float> values;
    /**
     * Stored as text by EqFreqConverter; an empty stored text reads back as an empty list.
     */
    @Convert(converter = EqFreqConverter.class, columnType = String.class)
    private List<Integer> freq;

    /**
     * Sets every property at once, id included; pass a null id for an entry that should get a new
     * key on insert.
     */
    public EqInfo(Long id, String tag, String name, String showName, int imgId, String deviceAddress, int customIndex,
                  boolean isSelect, boolean isCustom, boolean isPreference, long time, List<Float> values, List<Integer> freq) {
        this.id = id;
        this.tag = tag;
        this.name = name;
        this.showName = showName;
        this.imgId = imgId;
        this.deviceAddress = deviceAddress;
        this.customIndex = customIndex;
        this.isSelect = isSelect;
        this.isCustom = isCustom;
        this.isPreference = isPreference;
        this.time = time;
        this.values = values;
        this.freq = freq;
    }

    /**
     * An entry that is not stored, such as the "add" row of the EQ list.
     */
    public EqInfo(String name, List<Float> values) {
        // Everything else keeps its default: null id, tag and device address, customIndex 0 and
        // every flag false.
        this.name = name;
        this.values = values;
    }

    /**
     * Leaves every field at its default, for code that fills it in through the setters.
     */
    public EqInfo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public int getCustomIndex() {
        return customIndex;
    }

    public void setCustomIndex(int customIndex) {
        this.customIndex = customIndex;
    }

    /**
     * getIsSelect/setIsSelect and isSelect/setSelect share this one flag; DBUtils.selectEQ sets it
     * through setSelect.
     */
    public boolean getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * Same flag as isCustom/setCustom; DBUtils splits presets from custom EQs on it.
     */
    public boolean getIsCustom() {
        return isCustom;
    }

    public void setIsCustom(boolean isCustom) {
        this.isCustom = isCustom;
    }

    public boolean isCustom() {
        return isCustom;
    }

    public void setCustom(boolean custom) {
        isCustom = custom;
    }

    public boolean getIsPreference() {
        return isPreference;
    }

    public void setIsPreference(boolean isPreference) {
        this.isPreference = isPreference;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<Float> getValues() {
        return values;
    }

    public void setValues(List<Float> values) {
        this.values = values;
    }

    public List<Integer> getFreq() {
        return freq;
    }

    public void setFreq(List<Integer> freq) {
        this.freq = freq;
    }
}
