/*
 * Turns the title paint's fake-bold flag on when the tab is selected and off when it is
 * deselected, after the base class has applied its own state, then redraws so the change shows at
 * once.
 */
package com.renrilin.friend.common.widget

import android.content.Context

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * A tab title that is bold while its tab is selected.
 */
class FontBoldPagerTitleView(context: Context) : SimplePagerTitleView(context) {

    override fun onSelected(index: Int, totalCount: Int) {
        super.onSelected(index, totalCount)
        paint.isFakeBoldText = true
        invalidate()
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        super.onDeselected(index, totalCount)
        paint.isFakeBoldText = false
        invalidate()
    }
}
