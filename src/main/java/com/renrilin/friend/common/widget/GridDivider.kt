package com.renrilin.friend.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.renrilin.friend.common.helper.ScreenHelper

/**
 * Spacing between the cells of a GridLayoutManager list, spacingDp wide between columns and
 * between rows, none at the outer edges. A non-zero color fills the gaps.
 */
class GridDivider(context: Context?, spacingDp: Int, private val color: Int) : RecyclerView.ItemDecoration() {

    private val spacing = ScreenHelper.dp2px(spacingDp)

    private val paint = Paint().apply { color = this@GridDivider.color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val position = parent.getChildAdapterPosition(view)
        if (position < 0) return
        val column = position % spanCount
        // Each cell gives up the same share of width: with 3 columns and 10 px the left edges get
        // 0, 3, 6 and the right edges 6, 3, 0, so every gap is 10 px wide.
        outRect.left = column * spacing / spanCount
        outRect.right = spacing - (column + 1) * spacing / spanCount
        outRect.top = if (position >= spanCount) spacing else 0
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (color == 0) return
        val layoutManager = parent.layoutManager ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val left = layoutManager.getDecoratedLeft(child).toFloat()
            val top = layoutManager.getDecoratedTop(child).toFloat()
            val right = layoutManager.getDecoratedRight(child).toFloat()
            val bottom = layoutManager.getDecoratedBottom(child).toFloat()
            c.drawRect(left, top, child.left.toFloat(), bottom, paint)
            c.drawRect(child.right.toFloat(), top, right, bottom, paint)
            c.drawRect(child.left.toFloat(), top, child.right.toFloat(), child.top.toFloat(), paint)
        }
    }
}
