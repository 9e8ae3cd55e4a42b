/*
 * Measures each item as a square and places it by row and column itself, with itemSpace pixels
 * between cells. onLayoutChildren scraps the attached views. Then, for every adapter position, it
 * fetches the view, adds it, measures it through the measureChild override and positions it from
 * its index.
 */
package com.renrilin.friend.common.widget

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Grid layout manager that sizes every child as an equal square cell,
 * filling the available width across spanCount columns separated by itemSpace.
 */
class GridAutoResizeManager(context: Context, spanCount: Int, private val itemSpace: Int) : GridLayoutManager(context, spanCount) {

    override fun measureChild(child: View, widthUsed: Int, heightUsed: Int) {
        super.measureChild(child, widthUsed, heightUsed)

        // Example: width 302, itemSpace 2, spanCount 3 and no padding give (302 - 4) / 3 = 99,
        // since integer division drops the remainder.
        val widthSize = (width - itemSpace * (spanCount - 1) - paddingLeft - paddingRight) / spanCount
        val heightSize = widthSize

        child.measure(View.MeasureSpec.makeMeasureSpec(widthSize, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(heightSize, View.MeasureSpec.EXACTLY))
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        super.onLayoutChildren(recycler, state)

        if (recycler == null) throw KotlinNullPointerException()

        detachAndScrapAttachedViews(recycler)
        val count = itemCount
        for (i in 0 until count) {
            val view = recycler.getViewForPosition(i)
            addView(view)
            measureChild(view, 0, 0)

            val row = i / spanCount
            val col = i % spanCount
            val width = view.measuredWidth
            val height = view.measuredHeight
            // Example: with 99-pixel cells and itemSpace 2, index 4 in three columns is row 1,
            // column 1, so left = paddingLeft + 101.
            val left = paddingLeft + (width + itemSpace) * col
            val top = paddingTop + (height + itemSpace) * row

            layoutDecoratedWithMargins(view, left, top, left + width, top + height)
        }
    }
}
