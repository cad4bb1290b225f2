/*
 * Wraps NestedViewPager's intercept check so that an IllegalArgumentException or
 * ArrayIndexOutOfBoundsException thrown there counts as not intercepting the event, instead of
 * escaping from touch dispatch.
 */
package com.selviro.havit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.hjq.widget.layout.NestedViewPager;

public final class PhotoViewPager extends NestedViewPager {

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            // 忽略父类拦截手势时抛出的异常，不拦截此事件
            return false;
        }
    }
}
