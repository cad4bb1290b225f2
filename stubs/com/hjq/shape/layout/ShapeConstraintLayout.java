package com.hjq.shape.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Stand-in for ShapeView's ShapeConstraintLayout (com.hjq ShapeView, not served): ConstraintLayout
 * is not on the build's class path, so this is a plain RelativeLayout; its look comes from the
 * layout's background.
 */
public class ShapeConstraintLayout extends RelativeLayout {

    public ShapeConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
