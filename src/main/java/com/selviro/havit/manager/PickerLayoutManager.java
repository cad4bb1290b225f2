package com.selviro.havit.manager;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays a list out as a vertical picker: a scroll comes to rest with a row in the middle, and that
 * row is the one picked. The list is padded so that its first and last rows can reach the middle.
 */
public final class PickerLayoutManager extends LinearLayoutManager {

    private RecyclerView mRecyclerView;

    private PickerLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mRecyclerView = view;
        view.setClipToPadding(false);
        if (view.getOnFlingListener() == null) {
            new LinearSnapHelper().attachToRecyclerView(view);
        }
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        if (getChildCount() > 0) {
            int padding = (getHeight() - getChildAt(0).getHeight()) / 2;
            if (mRecyclerView.getPaddingTop() != padding) {
                // the row at the top so far is the one meant to be picked: it moves to the middle
                int first = findFirstVisibleItemPosition();
                mRecyclerView.setPadding(0, padding, 0, padding);
                scrollToPositionWithOffset(first, 0);
                // RecyclerView drops a layout request made while it lays out: ask once it is done
                mRecyclerView.post(this::requestLayout);
            }
        }
    }

    /** The position of the row nearest the middle of the list. */
    public int getPickedPosition() {
        int middle = getHeight() / 2;
        int picked = 0;
        int distance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int offset = Math.abs((getDecoratedTop(child) + getDecoratedBottom(child)) / 2 - middle);
            if (offset < distance) {
                distance = offset;
                picked = getPosition(child);
            }
        }
        return picked;
    }

    public static final class Builder {

        private final Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        public PickerLayoutManager build() {
            return new PickerLayoutManager(mContext);
        }
    }
}
