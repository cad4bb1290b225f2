package com.hjq.bar;

import android.view.View;

/**
 * Stand-in for TitleBar's OnTitleBarListener (com.hjq TitleBar, not served): told when the left or
 * right part of a TitleBar is tapped.
 */
public interface OnTitleBarListener {

    default void onLeftClick(View view) {
    }

    default void onRightClick(View view) {
    }
}
