package com.selviro.havit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.selviro.havit.R;

/**
 * Holds a screen's content and can cover it with a status (icon, hint and a retry button).
 */
public final class StatusLayout extends FrameLayout {

    private View mStatusView;
    private OnRetryListener mListener;

    public StatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Covers the content with the icon and hint; retry shows only with a listener. */
    public void show(@DrawableRes int icon, @StringRes int hint, OnRetryListener listener) {
        if (mStatusView == null) {
            mStatusView = LayoutInflater.from(getContext()).inflate(R.layout.widget_status_layout, this, false);
            mStatusView.findViewById(R.id.iv_status_retry).setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onRetry(this);
                }
            });
            addView(mStatusView);
        }
        mListener = listener;
        ((ImageView) mStatusView.findViewById(R.id.iv_status_icon)).setImageResource(icon);
        ((TextView) mStatusView.findViewById(R.id.iv_status_text)).setText(hint);
        mStatusView.findViewById(R.id.iv_status_retry).setVisibility(listener == null ? GONE : VISIBLE);
        mStatusView.setVisibility(VISIBLE);
    }

    /** Uncovers the content. */
    public void hide() {
        if (mStatusView != null) {
            mStatusView.setVisibility(GONE);
        }
    }

    /** Told when the user taps retry. */
    public interface OnRetryListener {
        void onRetry(StatusLayout layout);
    }
}
