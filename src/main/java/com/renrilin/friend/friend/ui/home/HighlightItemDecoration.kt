/*
 * Gives every item of the RecyclerView a bottom offset of 20 dp, converted to pixels on each
 * layout pass, while the other three sides stay at zero.
 */
package com.renrilin.friend.friend.ui.home

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

import com.renrilin.friend.common.helper.ScreenHelper

/**
 * 精彩标签列表：每个标签下方留出间距
 */
class HighlightItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = ScreenHelper.dip2px(20f)
    }
}
