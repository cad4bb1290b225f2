package com.jaygoo.widget;

/**
 * Stand-in for RangeSeekBar's SeekBar (com.jaygoo RangeSeekBar, not served): the thumb of a
 * RangeSeekBar and the value it stands at.
 */
public class SeekBar {

    float mProgress;

    public float getProgress() {
        return mProgress;
    }
}
