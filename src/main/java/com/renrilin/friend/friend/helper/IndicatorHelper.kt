/*
 * Two top-level functions build a CommonNavigator for a MagicIndicator from a PagerAdapter's count
 * and titles. Each then binds the navigator to the ViewPager so that tabs and pages stay in step.
 * initMagicIndicator uses plain title views with a coloured line under the selected tab.
 * initHomeMagicIndicator uses ClipPagerBoldTitleView titles, draws no indicator and returns early
 * when the context is null. Both report a tab index to the optional func: the first only when a
 * tab is clicked, the second whenever the title view reports itself selected.
 */
package com.renrilin.friend.friend.helper

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import com.renrilin.friend.common.helper.ScreenHelper
import com.renrilin.friend.friend.widget.ClipPagerBoldTitleView
import net.lucode.hackware.magicindicator.MagicIndicator

//  初始化 MagicIndicator
fun initMagicIndicator(context: Context, viewPage: ViewPager, adapter: PagerAdapter,tabIndicator: MagicIndicator, func: ((Int)->Unit)?) {
    val commonNavigator = net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator(context)
    // A pivot of 0.35 keeps the selected tab about a third of the way in from the left as the
    // strip scrolls. With adjust mode off, tabs keep their own widths and the strip scrolls rather
    // than sharing the width evenly.
    commonNavigator.scrollPivotX = 0.35f
    commonNavigator.isAdjustMode = false

    commonNavigator.adapter = object : net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {
        override fun getCount(): Int {
            // The tab count mirrors the adapter, so every page gets exactly one title.
            return adapter.count
        }

        override fun getTitleView(context: Context, index: Int): net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView {
            val titleView = net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView(context)
            titleView.text = adapter.getPageTitle(index)
            titleView.textSize = 17f
            // Adds 7 dp of padding on the left and right and none on the top or bottom.
            titleView.setPadding(ScreenHelper.dp2px(7),0, ScreenHelper.dp2px(7),0)
            titleView.normalColor = ContextCompat.getColor(context, com.renrilin.friend.friend.R.color.gray_222222)
            titleView.selectedColor =
                      ContextCompat.getColor( context,com.renrilin.friend.friend.R.color.gray_19_222222)
            // The click switches the pager first and then reports the index. Swiping between pages
            // does not call func on this path.
            titleView.setOnClickListener {
                viewPage.currentItem = index
                func?.invoke(index)
            }
            return titleView
        }

        override fun getIndicator(context: Context): net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator {
            val indicator = net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator(context)
            // 设置指示器的height
            indicator.lineHeight = ScreenHelper.dp2px(2).toFloat()
            // The line is as wide as the title's content, not the whole tab cell.
            indicator.mode = net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator.MODE_WRAP_CONTENT
            indicator.setColors(ContextCompat.getColor(context, com.renrilin.friend.friend.R.color.colorPrimary))
            return indicator
        }
    }

    tabIndicator.navigator = commonNavigator
    // Binding forwards the ViewPager's scroll and selection events to the indicator. Without it
    // the tabs would not follow swipes.
    net.lucode.hackware.magicindicator.ViewPagerHelper.bind(tabIndicator, viewPage)
}

//  初始化 HomeMagicIndicator
fun initHomeMagicIndicator(context: Context?, viewPager: ViewPager, adapter: PagerAdapter,tabIndicator: MagicIndicator, func: ((Int)->Unit)?) {
    // With a null context no navigator is built, and tabIndicator is left unchanged.
    if (context == null) return
    val navigator = net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator(context)
    navigator.scrollPivotX = 0.35f
    navigator.isAdjustMode = false
    navigator.adapter = object : net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {
        override fun getCount(): Int {
            return adapter.count
        }

        override fun getTitleView(context: Context, index: Int): net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView {
            val titleView = ClipPagerBoldTitleView(context)
            titleView.text = adapter.getPageTitle(index).toString()
            titleView.textSize = ScreenHelper.sp2px(24f).toFloat()
            titleView.setTextColor(
                ContextCompat.getColor( context, com.renrilin.friend.friend.R.color.colorPrimaryText_20)
            )
            titleView.clipColor =
                  ContextCompat.getColor(context, com.renrilin.friend.friend.R.color.colorPrimaryText)
            titleView.setOnClickListener { viewPager.setCurrentItem(index) }
            // func receives whatever index setOnItemSelected passes. Unlike initMagicIndicator,
            // this path is not limited to clicks.
            titleView.setOnItemSelected {
                func?.invoke(it)
            }
            return titleView
        }

        override fun getIndicator(context: Context): net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator? {
            // Returning null means no indicator is drawn under the titles.
            return null
        }
    }
    tabIndicator.navigator = navigator
    net.lucode.hackware.magicindicator.ViewPagerHelper.bind(tabIndicator, viewPager)
}
