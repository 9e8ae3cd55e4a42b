/*
 * Lays out every adapter item in one pass: either one centered image sized by aspectRatio, or a
 * grid of equal squares. Two or four items use two columns, and any other count above one uses
 * three. onLayoutChildren scraps the attached views, then fetches, adds and measures each
 * position. measureChild sets the size, and onLayoutChildren places the view by row and column.
 */
package com.renrilin.friend.common.widget

import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View

import com.renrilin.friend.common.helper.ScreenHelper

/**
 *  Description: 图片自适应布局
 */

class SelfAdaptionLayoutManager(private var itemSpace: Int = 2, private var aspectRatio: Float = 1.0f) : RecyclerView.LayoutManager() {

    /**
     * The height of a single image whose ratio is at most 1, converted from 181 dp to pixels.
     */
    private val CHILD_MAX_HEIGHT = ScreenHelper.dp2px(181)

    init {
        // Auto-measure lets RecyclerView derive its own wrap-content size from where the children
        // were laid out.
        isAutoMeasureEnabled = true
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(0, 0)
    }

    /**
     * Maps item count to columns: 0→0, 1→1, 2 or 4→2, anything else→3.
     */
    private fun getSpanCount(): Int = when {
        itemCount == 0 -> 0
        itemCount == 1 -> 1
        itemCount == 2 || itemCount == 4 -> 2
        else -> 3
    }

    private fun getRowCount(): Int = when {
        itemCount == 0 -> 0
        itemCount == 1 || itemCount == 2 || itemCount == 3 -> 1
        itemCount == 4 -> 2
        itemCount % 3 == 0 -> itemCount / 3
        else -> itemCount / 3 + 1
    }

    override fun measureChild(child: View, widthUsed: Int, heightUsed: Int) {
        super.measureChild(child, widthUsed, heightUsed)
        val spanCount = getSpanCount()
        val width = width
        var itemWidth: Int
        val itemHeight: Int
        // A ratio of at most 1 fixes the height at 181 dp, e.g. ratio 0.5 gives width 90.5 dp. A
        // wider ratio takes the full inner width, and height is width/ratio capped at 211 dp.
        if (itemCount == 1) {
            if (aspectRatio <= 1) {
                itemHeight = CHILD_MAX_HEIGHT
                itemWidth = (itemHeight * aspectRatio).toInt()
            } else {
                itemWidth = width - paddingLeft - paddingRight
                if ((itemWidth / aspectRatio).toInt() >= ScreenHelper.dp2px(211)) {
                    itemHeight = ScreenHelper.dp2px(211)
                } else {
                    itemHeight = (itemWidth / aspectRatio).toInt()
                }
            }
        } else {
            // Gaps between columns are subtracted before dividing. For example, width 1080, no
            // padding, 3 spans and a 2-pixel gap give (1080−4)/3 = 358.
            val childSize = (width - paddingLeft - paddingRight - (spanCount - 1) * itemSpace) / spanCount
            itemWidth = childSize
            itemHeight = childSize
        }
        // These EXACTLY specs override the size from super.measureChild.
        child.measure(View.MeasureSpec.makeMeasureSpec(itemWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(itemHeight, View.MeasureSpec.EXACTLY))
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        super.onLayoutChildren(recycler, state)
        // A null recycler throws NullPointerException.
        if (recycler == null){
            throw NullPointerException()
        }
        // 先回收已附加的子视图，再重新布局
        detachAndScrapAttachedViews(recycler)
        val spanCount = getSpanCount()
        val width = width
        val height = height
        for (i in 0 until itemCount) {
            val view = recycler.getViewForPosition(i)
            addView(view)
            measureChild(view, 0, 0)
            val childWidth = view.measuredWidth
            val childHeight = view.measuredHeight
            if (itemCount == 1){
                // A single item is centered horizontally, shifted by paddingLeft, and centered
                // vertically in the full height; paddingTop is not used here.
                val left = width/2 + paddingLeft - childWidth/2
                val right = left + childWidth
                val top = height/2 - childHeight/2
                val bottom = top + childHeight
                Log.e("===", "$left+$right+$top+$bottom")
                layoutDecoratedWithMargins(view, left, top, right, bottom)
            }else{
                // Example: i=4 with 3 spans gives row 1, col 1, so left = paddingLeft + childWidth
                // + itemSpace.
                val row = i / spanCount
                val col = i % spanCount
                val left = paddingLeft + childWidth * col + itemSpace * col
                val top = paddingTop + childHeight * row + itemSpace * row
                val right = left + childWidth
                val bottom = top + childHeight
                layoutDecoratedWithMargins(view, left, top, right, bottom)
            }
        }
    }
}
