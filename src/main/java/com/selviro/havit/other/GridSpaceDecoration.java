/*
 * Adds equal spacing around RecyclerView grid items by setting item offsets, and draws nothing
 * itself.
 */
package com.selviro.havit.other;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 宫格RecyclerView间隔
 */
public final class GridSpaceDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;

    public GridSpaceDecoration(int space) {
        this.mSpace = space;
    }

    /**
     * Requires a GridLayoutManager, since the layout manager is cast to it. Example with spanCount
     * 3 and space 10: every item gets left and bottom 10, positions 0 to 2 also get top 10, and
     * positions 2, 5 and 8 also get right 10.
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.State state) {
        // 当前RecyclerView的第几个，从0开始
        int position = recyclerView.getChildAdapterPosition(view);
        // 返回列数
        int spanCount = ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount();
        // 整除的才实现效果
        if ((position + 1) % spanCount == 0) { // 如果是最后一位
            outRect.right = this.mSpace;
        }
        if (position < spanCount) { // 如果是第一排
            outRect.top = this.mSpace;
        }
        outRect.bottom = this.mSpace;
        outRect.left = this.mSpace;
    }

    /**
     * Left empty: the decoration only reserves space and paints nothing.
     */
    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
    }
}
