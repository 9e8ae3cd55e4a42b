/*
 * Gives every item, the last one included, 10 dp of space below it, converted to pixels through
 * ScreenHelper on each offset call.
 */
package com.renrilin.friend.friend.ui

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

import com.renrilin.friend.common.helper.ScreenHelper

/**
 * 视频标签列表的行间距
 */
class ChooseVideoTagsItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = ScreenHelper.dip2px(10f)
    }
}
