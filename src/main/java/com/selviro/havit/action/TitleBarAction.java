package com.selviro.havit.action;

import android.view.View;
import android.view.ViewGroup;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

/**
 * A screen with a TitleBar in its layout; the bar's taps come to its onLeftClick/onRightClick.
 */
public interface TitleBarAction extends OnTitleBarListener {

    /** The title bar of the screen, or null when its layout has none. */
    TitleBar getTitleBar();

    /** Finds the first TitleBar in the views below group, or null. */
    default TitleBar obtainTitleBar(ViewGroup group) {
        if (group == null) {
            return null;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (view instanceof TitleBar) {
                return (TitleBar) view;
            }
            if (view instanceof ViewGroup) {
                TitleBar titleBar = obtainTitleBar((ViewGroup) view);
                if (titleBar != null) {
                    return titleBar;
                }
            }
        }
        return null;
    }
}
