package com.hjq.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Stand-in for the AndroidProject widget library's SwitchButton (com.hjq, not served): an on/off
 * switch that a tap toggles. Only a tap, or setChecked(checked, true), tells the listener.
 */
public class SwitchButton extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mChecked;
    private OnCheckedChangeListener mListener;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public boolean isChecked() {
        return mChecked;
    }

    /** Sets the state without telling the listener. */
    public void setChecked(boolean checked) {
        setChecked(checked, false);
    }

    public void setChecked(boolean checked, boolean callback) {
        if (mChecked == checked) {
            return;
        }
        mChecked = checked;
        invalidate();
        if (callback && mListener != null) {
            mListener.onCheckedChanged(this, checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    public boolean performClick() {
        setChecked(!mChecked, true);
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        setMeasuredDimension(resolveSize((int) (48 * dp), widthMeasureSpec), resolveSize((int) (28 * dp), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        float radius = height / 2;
        mPaint.setColor(!isEnabled() ? Color.LTGRAY : mChecked ? Color.rgb(0x34, 0xC7, 0x59) : Color.GRAY);
        canvas.drawRoundRect(0, 0, getWidth(), height, radius, radius, mPaint);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(mChecked ? getWidth() - radius : radius, radius, radius * 0.8f, mPaint);
    }

    /**
     * Told when a tap changed the state. The switch keeps the new state whatever the listener
     * returns; a listener that refuses a change sets the state back itself.
     */
    public interface OnCheckedChangeListener {
        boolean onCheckedChanged(SwitchButton button, boolean checked);
    }
}
