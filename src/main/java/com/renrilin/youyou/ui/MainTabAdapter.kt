/*
 * Builds the bottom tab strip for a MagicIndicator CommonNavigator, with one custom title view for
 * each MainTab. Each title reads its label and icons from the paired MainPageAdapter by index.
 * Selecting a title swaps in the checked icon and the check colour, and deselecting restores the
 * plain icon and the uncheck colour. A click moves the ViewPager to that index and reports the
 * previous page to tabListener, while frontIndex tracks the last clicked tab.
 */
package com.renrilin.youyou.ui

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.renrilin.friend.common.helper.ScreenHelper
import com.renrilin.widget.IconFontTextView
import com.renrilin.youyou.R

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

class MainTabAdapter(private val viewPage: ViewPager, private val adapter: MainPageAdapter) :
        CommonNavigatorAdapter() {
    interface TabListener{
        fun clickTab(position: Int)
    }

    var tabListener: TabListener? = null
    /**
     * Index of the tab last reached by a click. It starts at 0 and is changed only in the click
     * handler, not by swipes.
     */
    var frontIndex = 0

    /**
     * Counts the enum entries, not the pager's tabs, so the MainPageAdapter must hold at least
     * this many tabs or getTab throws in getTitleView.
     */
    override fun getCount(): Int {
        return MainTab.values().size
    }

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val titleView = CommonPagerTitleView(context)
        val customLayout = LayoutInflater.from(context).inflate(R.layout.layout_main_tab, null)
        titleView.setContentView(customLayout)
        val tab = adapter.getTab(index)
        // Sizing runs after setContentView, so the layout already sits inside titleView. The safe
        // calls and the cast skip any change when no FrameLayout params are present.
        adjustTabWidth(customLayout, index)

        titleView.tag = tab
        customLayout.findViewById<TextView>(R.id.tabText).setText(tab.textRes)
        // Every title starts in the checked text colour until onDeselected repaints it.
        customLayout.findViewById<TextView>(R.id.tabText).setTextColor(ContextCompat.getColor(context, R.color.tabCheckColor))
        customLayout.findViewById<IconFontTextView>(R.id.tabIcon).setText(tab.iconRes)

        titleView.setOnPagerTitleChangeListener(object : CommonPagerTitleView.OnPagerTitleChangeListener {
            override fun onSelected(index: Int, totalCount: Int) {
                customLayout.findViewById<IconFontTextView>(R.id.tabIcon).setText(tab.checkedIconRes)
                customLayout.findViewById<IconFontTextView>(R.id.tabIcon).setTextColor(ContextCompat.getColor(context, R.color.tabCheckColor))
                customLayout.findViewById<TextView>(R.id.tabText).setTextColor(ContextCompat.getColor(context, R.color.tabCheckColor))
            }

            override fun onDeselected(index: Int, totalCount: Int) {
                customLayout.findViewById<IconFontTextView>(R.id.tabIcon).setText(tab.iconRes)
                customLayout.findViewById<IconFontTextView>(R.id.tabIcon).setTextColor(ContextCompat.getColor(context, R.color.tabUnCheckColor))
                customLayout.findViewById<TextView>(R.id.tabText).setTextColor(ContextCompat.getColor(context, R.color.tabUnCheckColor))
            }

            override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {

            }

            override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {

            }
        })

        titleView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                frontIndex = viewPage.currentItem
                viewPage.setCurrentItem(index)
                // The listener gets the tab that was active before this click, and frontIndex only
                // then moves to the new one. The earlier tab is read from the pager.
                tabListener?.clickTab(frontIndex)
                frontIndex = index
            }
        })

        return titleView
    }

    /**
     * No indicator is drawn, so selection shows only through the title colours and icons.
     */
    override fun getIndicator(context: Context): IPagerIndicator? {
        return null
    }

    private fun adjustTabWidth(customLayout: View?, index: Int) {
        val count = count
        // Dividing by one more than the tab count leaves a gap one tab wide. For example, with 4
        // tabs on a 1080 px screen each tab is 216 px wide, and the tab at index 2 gets a 216 px
        // left margin.
        val tabWidth = ScreenHelper.screenWidth / (count + 1)
        customLayout?.layoutParams?.width = tabWidth
        // The middle tab is shifted right by one tab width
        if (index == count / 2) {
            (customLayout?.layoutParams as? FrameLayout.LayoutParams)?.leftMargin = tabWidth
        }
    }

}
