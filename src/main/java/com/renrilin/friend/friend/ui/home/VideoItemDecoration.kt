/*
 * Insets a horizontal list: the item at adapter position 0 gets a 15 dp left offset, and every
 * item, the last one included, gets 5 dp on its right.
 */
package com.renrilin.friend.friend.ui.home

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

import com.renrilin.friend.common.helper.ScreenHelper

/**
 * 标签下横向视频列表：首项左侧留出页边距，视频之间留出间距
 */
class VideoItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = ScreenHelper.dip2px(15f)
        }
        outRect.right = ScreenHelper.dip2px(5f)
    }
}
