package com.hjq.base.action;

import android.view.View;

import androidx.annotation.IdRes;

/**
 * Stand-in for the AndroidProject base library's ClickAction (com.hjq.base, not served): routes the
 * clicks of the given views to onClick.
 */
public interface ClickAction extends View.OnClickListener {

    <V extends View> V findViewById(@IdRes int id);

    default void setOnClickListener(@IdRes int... ids) {
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    default void setOnClickListener(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    default void onClick(View view) {
    }
}
