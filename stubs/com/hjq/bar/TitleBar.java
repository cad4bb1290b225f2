/*
 * Lays out three TextViews in a FrameLayout: a left one and a right one pinned to the sides, whose
 * taps go to the current listener, and a centred title. All three share the 16dp side padding, and
 * the bar's minimum height is three times that padding.
 */
package com.hjq.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hjq.base.R;

/**
 * Stand-in for TitleBar (com.hjq TitleBar, not served): a bar with a left part (a back arrow, or
 * app:leftIcon; "@empty" for none), a centred title (app:title, app:titleColor) and a right part
 * (app:rightTitle or app:rightIcon), whose taps go to an OnTitleBarListener.
 */
public class TitleBar extends FrameLayout {

    private final TextView mLeftView;
    private final TextView mTitleView;
    private final TextView mRightView;
    private OnTitleBarListener mListener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        mLeftView = addPart(Gravity.START, padding);
        // app:leftIcon="@empty" leaves the left part empty
        mLeftView.setCompoundDrawablesRelativeWithIntrinsicBounds(array.hasValueOrEmpty(R.styleable.TitleBar_leftIcon)
                ? array.getResourceId(R.styleable.TitleBar_leftIcon, 0) : R.drawable.bar_arrows_left, 0, 0, 0);
        mTitleView = addPart(Gravity.CENTER, padding);
        mTitleView.setText(array.getString(R.styleable.TitleBar_title));
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitleView.setTextColor(array.getColor(R.styleable.TitleBar_titleColor, Color.BLACK));
        mRightView = addPart(Gravity.END, padding);
        mRightView.setText(array.getString(R.styleable.TitleBar_rightTitle));
        mRightView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, array.getResourceId(R.styleable.TitleBar_rightIcon, 0), 0);
        array.recycle();
        mLeftView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onLeftClick(v);
            }
        });
        mRightView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onRightClick(v);
            }
        });
        setMinimumHeight(padding * 3);
    }

    private TextView addPart(int gravity, int padding) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(padding, 0, padding, 0);
        view.setTextColor(Color.BLACK);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return view;
    }

    public void setOnTitleBarListener(OnTitleBarListener listener) {
        mListener = listener;
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public void setTitleColor(int color) {
        mTitleView.setTextColor(color);
    }
}
