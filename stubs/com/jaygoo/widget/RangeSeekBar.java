package com.jaygoo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.hjq.base.R;

/**
 * Stand-in for RangeSeekBar (com.jaygoo RangeSeekBar, not served): a horizontal bar with one thumb
 * that a drag moves between app:rsb_min and app:rsb_max (0 and 100 unless set).
 */
public class RangeSeekBar extends View {

    /**
     * Only this one thumb exists; the library's range mode with a second thumb is not imitated, so
     * rightValue in onRangeChanged is always the maximum.
     */
    private final SeekBar mLeftSeekBar = new SeekBar();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mMin;
    private final float mMax;
    private OnRangeChangedListener mListener;
    private int mDefaultColor = Color.LTGRAY;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekBar);
        mMin = array.getFloat(R.styleable.RangeSeekBar_rsb_min, 0);
        mMax = array.getFloat(R.styleable.RangeSeekBar_rsb_max, 100);
        array.recycle();
        mLeftSeekBar.mProgress = mMin;
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public SeekBar getLeftSeekBar() {
        return mLeftSeekBar;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        mListener = listener;
    }

    /** The colour of the bar beyond the thumb. */
    public void setProgressDefaultColor(int color) {
        mDefaultColor = color;
        invalidate();
    }

    public void setProgress(float value) {
        setValue(value, false);
    }

    private void setValue(float value, boolean fromUser) {
        mLeftSeekBar.mProgress = Math.max(mMin, Math.min(mMax, value));
        invalidate();
        if (mListener != null) {
            mListener.onRangeChanged(this, mLeftSeekBar.mProgress, mMax, fromUser);
        }
    }

    /** Where along the bar (0 at the minimum end, 1 at the maximum end) a touch lies. */
    float fractionAt(MotionEvent event) {
        return event.getX() / getWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
            if (mListener != null) {
                mListener.onStartTrackingTouch(this, true);
            }
        }
        setValue(mMin + Math.max(0, Math.min(1, fractionAt(event))) * (mMax - mMin), true);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (mListener != null) {
                mListener.onStopTrackingTouch(this, true);
            }
            performClick();
        }
        return true;
    }

    /** Draws the bar from (x0, y0) at the minimum to (x1, y1) at the maximum. */
    void drawBar(Canvas canvas, float x0, float y0, float x1, float y1, float thickness) {
        float fraction = mMax == mMin ? 0 : (mLeftSeekBar.mProgress - mMin) / (mMax - mMin);
        float x = x0 + (x1 - x0) * fraction;
        float y = y0 + (y1 - y0) * fraction;
        mPaint.setStrokeWidth(thickness / 4);
        mPaint.setColor(mDefaultColor);
        canvas.drawLine(x0, y0, x1, y1, mPaint);
        // The thumb and progress colours are fixed here, where the library takes them from the
        // view's attributes; only the default colour can be changed.
        mPaint.setColor(isEnabled() ? Color.rgb(0x34, 0x7D, 0xF6) : Color.GRAY);
        canvas.drawLine(x0, y0, x, y, mPaint);
        canvas.drawCircle(x, y, thickness / 2, mPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        drawBar(canvas, radius, radius, getWidth() - radius, radius, getHeight());
    }
}
