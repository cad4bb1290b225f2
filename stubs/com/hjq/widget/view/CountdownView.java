package com.hjq.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.hjq.base.R;

/**
 * Stand-in for the AndroidProject widget library's CountdownView (com.hjq, not served): a text
 * button that, once started, stays disabled and counts down 60 seconds before it shows its own
 * text again.
 */
public class CountdownView extends AppCompatTextView implements Runnable {

    private static final int TOTAL_SECONDS = 60;

    private CharSequence mText;
    private int mSeconds;

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        removeCallbacks(this);
        mText = getText();
        mSeconds = TOTAL_SECONDS;
        setEnabled(false);
        run();
    }

    @Override
    public void run() {
        if (mSeconds == 0) {
            setText(mText);
            setEnabled(true);
            return;
        }
        setText(getContext().getString(R.string.countdown_format, mSeconds--));
        postDelayed(this, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }
}
