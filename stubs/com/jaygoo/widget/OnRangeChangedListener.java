package com.jaygoo.widget;

/**
 * Stand-in for RangeSeekBar's OnRangeChangedListener (com.jaygoo RangeSeekBar, not served).
 */
public interface OnRangeChangedListener {

    /** The value moved; isFromUser tells a drag from a setProgress call. */
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
