package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Stand-in for RangeSeekBar's VerticalRangeSeekBar (com.jaygoo RangeSeekBar, not served): the same
 * bar standing upright, the minimum at the bottom.
 */
public class VerticalRangeSeekBar extends RangeSeekBar {

    public VerticalRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    float fractionAt(MotionEvent event) {
        return 1 - event.getY() / getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getWidth() / 2f;
        drawBar(canvas, radius, getHeight() - radius, radius, radius, getWidth());
    }
}
