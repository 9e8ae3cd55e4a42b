/*
 * Lays RecyclerView items out left to right and wraps them onto new rows when the width runs out.
 * Each layout pass scraps all attached views and then places items in adapter order. The pass
 * stops at the first item that would pass the row limit or, unless height bounds are ignored, the
 * known height, and later items are not laid out. Auto-measure is enabled so the RecyclerView
 * sizes itself from this pass.
 */
package com.renrilin.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局
 */

public class QueueLayoutManager extends RecyclerView.LayoutManager {
    /**
     * When true, items are placed even if they end below the view's height.
     */
    private boolean mIgnoreHeightBound;
    /**
     * Any value of 0 or less disables the limit, since the row check requires mMaxRows > 0.
     */
    private int mMaxRows = -1; // -1 表示无限行数


    public QueueLayoutManager() {
        setAutoMeasureEnabled(true);
    }

    public QueueLayoutManager(int maxRows) {
        setAutoMeasureEnabled(true);
        mMaxRows = maxRows;
    }

    public void ignoreHeightBound(boolean ignoreHeightBound) {
        mIgnoreHeightBound = ignoreHeightBound;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);

        int offsetX = getPaddingLeft();
        int offsetY = getPaddingTop();
        int totalRow = 1;
        int rowHeight = 0;

        // Example with width 300, no padding or margins and items 100 wide: items 0 to 2 land at x
        // 0, 100 and 200. Item 3 gives 300 + 100 > 300, so it starts row 2 at x 0, lowered by the
        // tallest item of row 1.
        for (int i = 0; i < getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            measureChildWithMargins(view, 0, 0);

            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();

            int leftOffset = offsetX + lp.leftMargin;

            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();
            int bottom;

            // Wraps when the item would pass the right padding. The new row moves down by the
            // tallest item of the previous row, vertical margins included.
            if (leftOffset + width > getWidth() - getPaddingRight()) {
                // An item too wide for an empty row also takes this branch, raising totalRow while
                // offsetY grows by 0, so with mMaxRows 1 even the first item can end the pass.
                totalRow++;
                leftOffset = getPaddingLeft() + lp.leftMargin;
                offsetY += rowHeight;
                rowHeight = 0;
            }

            bottom = lp.topMargin + offsetY + height;

            int right = leftOffset + width;

            // Checked after the wrap, so the first item of the row beyond the limit ends the pass.
            if (mMaxRows > 0 && totalRow > mMaxRows) {
                break;
            }

            // A height of 0 or less disables the bottom check, as does mIgnoreHeightBound.
            if (mIgnoreHeightBound || getHeight() <= 0 || bottom <= getHeight()) {
                addView(view);
                int top = offsetY + lp.topMargin;
                view.layout(leftOffset, top, right, bottom);
                // The next item starts after this one's right margin.
                offsetX = leftOffset + (width + lp.rightMargin);
                rowHeight = Math.max(rowHeight, lp.topMargin + height + lp.bottomMargin);
            } else {
                break;
            }
        }
    }
}
