/*
 * Tab title container for the pager indicator; all four selection and scroll callbacks are empty,
 * so its look never changes as tabs are selected, left or entered.
 */
package com.renrilin.friend.friend.widget

import android.content.Context
import android.widget.LinearLayout
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class HomeTabTitleView(context: Context?) : LinearLayout(context), IPagerTitleView {
    override fun onSelected(index: Int, totalCount: Int) {}

    override fun onDeselected(index: Int, totalCount: Int) {}

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {}

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {}

}
