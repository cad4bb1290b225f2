package com.hjq.base.action;

import com.hjq.base.R;

/**
 * Stand-in for the AndroidProject base library's AnimAction (com.hjq.base, not served): the window
 * animations a dialog can take.
 */
public interface AnimAction {

    /** Fades in and out. */
    int ANIM_IOS = R.style.IOSAnimStyle;

    /** Slides up from the bottom edge and back down. */
    int ANIM_BOTTOM = R.style.BottomAnimStyle;
}
