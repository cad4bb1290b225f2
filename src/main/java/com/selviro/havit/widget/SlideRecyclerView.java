package com.selviro.havit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list whose rows slide aside under a finger to show a menu. A row is a layout whose first child,
 * the menu, lies at its end under its last child, the content; a leftward slide moves the content
 * aside by up to the menu's width, and a row let go more than half open stays open.
 */
public final class SlideRecyclerView extends RecyclerView {

    private final int mTouchSlop;
    private View mTouchedRow;
    private View mOpenRow;
    private float mDownX;
    private float mDownY;
    private boolean mSliding;

    public SlideRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = e.getX();
            mDownY = e.getY();
            mSliding = false;
            mTouchedRow = findChildViewUnder(e.getX(), e.getY());
            if (mOpenRow != null && mTouchedRow != mOpenRow) {
                closeMenu();
            }
        } else if (e.getAction() == MotionEvent.ACTION_MOVE && menuWidth(mTouchedRow) > 0) {
            float dx = Math.abs(e.getX() - mDownX);
            if (dx > mTouchSlop && dx > Math.abs(e.getY() - mDownY)) {
                mSliding = true;
                mDownX -= content(mTouchedRow).getTranslationX();
                return true;
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!mSliding) {
            return super.onTouchEvent(e);
        }
        int width = menuWidth(mTouchedRow);
        float offset = Math.max(0, Math.min(width, mDownX - e.getX()));
        if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
            mSliding = false;
            offset = offset > width / 2f ? width : 0;
            mOpenRow = offset > 0 ? mTouchedRow : null;
        }
        content(mTouchedRow).setTranslationX(-offset);
        return true;
    }

    /** Slides the open row back. */
    public void closeMenu() {
        if (mOpenRow != null) {
            content(mOpenRow).setTranslationX(0);
            mOpenRow = null;
        }
    }

    private static int menuWidth(View row) {
        return row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1 ? ((ViewGroup) row).getChildAt(0).getWidth() : 0;
    }

    private static View content(View row) {
        ViewGroup group = (ViewGroup) row;
        return group.getChildAt(group.getChildCount() - 1);
    }
}
