/*
 * Binds a MagicIndicator to a ViewPager: page-change events are forwarded to the indicator, and a
 * CommonNavigator built from a tab adapter becomes its navigator. setupViewPagerAndTab does both
 * and returns the navigator for further adjustment.
 */
@file:JvmName("MagicIndicatorExtenstionKt")

package com.renrilin.friend.common.extension

import android.support.v4.view.ViewPager
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter

fun MagicIndicator.setupViewPagerAndTab(
    viewPager: ViewPager,
    tabAdapter: CommonNavigatorAdapter
): CommonNavigator {
    setupViewPager(viewPager)
    return setTabAdapter(tabAdapter)
}

fun MagicIndicator.setupViewPager(viewPager: ViewPager) {
    // The listener is added rather than set, so existing pager listeners stay; calling this twice
    // forwards every event twice.
    viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
            this@setupViewPager.onPageScrollStateChanged(state)
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            this@setupViewPager.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }

        override fun onPageSelected(position: Int) {
            this@setupViewPager.onPageSelected(position)
        }
    })
}

fun MagicIndicator.setTabAdapter(tabAdapter: CommonNavigatorAdapter): CommonNavigator {
    return CommonNavigator(context).apply {
        // Mode and adapter are set inside apply before also installs the navigator, so the
        // indicator receives it fully configured.
        adjustMode = true
        adapter = tabAdapter
    }.also { navigator = it }
}
