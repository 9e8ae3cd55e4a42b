/*
 * Main screen that shows four tabs in a ViewPager, with a MagicIndicator tab bar and red-point
 * badges. onCreate registers on EventBus, sets MainPageHelper.isEntryMain and inflates the layout.
 * It then builds the page adapter, the navigator and the red-point views, in that order, because
 * each step reads what the previous one created. A tab switch comes either from a click, through
 * MainTabAdapter.TabListener, or from a SwitchMainTabEvent posted by MainService; both paths
 * report to MainActivityListener. onDestroy reverses the registrations and resets the flag, and
 * the back key moves the task to the background.
 */
package com.renrilin.youyou.ui

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager

import com.alibaba.android.arouter.facade.annotation.Route
import com.renrilin.friend.common.base.BaseActivity
import com.renrilin.friend.common.helper.MainActivityListener
import com.renrilin.friend.friend.manager.MainAddButtonManager
import com.renrilin.friend.friend.manager.MainAddButtonMenuHolder
import com.renrilin.friend.message.chat.ChatRedPointManager
import com.renrilin.youyou.R
import com.renrilin.youyou.event.SwitchMainTabEvent
import com.renrilin.youyou.helper.MainPageHelper

import kotlinx.android.synthetic.main.activity_main.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@Route(path = "/app/main")
class MainActivity : BaseActivity(), ViewPager.OnPageChangeListener {

    private lateinit var adapter: MainPageAdapter
    private lateinit var mainTabAdapter: MainTabAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lasts from onCreate to onDestroy, so a tab switch posted while the activity
        // is in the background is still applied.
        EventBus.getDefault().register(this)
        // While this is true, EntryActivity opens the main page with no delay.
        MainPageHelper.isEntryMain = true
        setContentView(R.layout.activity_main)

        MainActivityListener.onCreate(this, savedInstanceState)

        initData()
        initView()
        initFragment()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        MainActivityListener.onNewIntent(this, intent)
    }

    private fun initFragment() {
        // With four pages and a limit of 3, every other page is within range from any page, so no
        // tab's fragment is ever dropped.
        viewPager.offscreenPageLimit = 3
        val fm = supportFragmentManager
        adapter = MainPageAdapter(fm)
        // switchTab uses the enum ordinal as the page index, so page positions match only if tabs
        // are added in the enum's declaration order.
        adapter.addTab(MainTab.HOME)
        adapter.addTab(MainTab.YOUYOU)
        adapter.addTab(MainTab.MESSAGE)
        adapter.addTab(MainTab.MY)

        // Must come after the adapter is created, because MainTabAdapter is built from it.
        initMagicIndicator()

        viewPager.adapter = adapter
        viewPager.currentItem = 0

        // Reads tabIndicator's navigator and mainTabAdapter, so it has to run after
        // initMagicIndicator.
        initMessageTabRedPoint()
    }

    @Subscribe
    @Suppress("unused")
    fun switchTab(event: SwitchMainTabEvent) {
        val pos = event.mainTab.ordinal
        // Setting currentItem moves the pager and, through the binding, the indicator; if pos is
        // in range, clickTab then receives the same value for both arguments.
        viewPager.currentItem = pos
        MainActivityListener.clickTab(pos, viewPager.currentItem)
    }

    private fun initMagicIndicator() {
        val commonNavigator = CommonNavigator(this)
        commonNavigator.isAdjustMode = false
        mainTabAdapter = MainTabAdapter(viewPager, adapter)
        mainTabAdapter.tabListener = tabListener
        commonNavigator.adapter = mainTabAdapter
        tabIndicator!!.navigator = commonNavigator
        // Binds the indicator to the pager so its selection and scroll follow page changes.
        ViewPagerHelper.bind(tabIndicator, viewPager)

        viewPager.addOnPageChangeListener(this)

        MainAddButtonManager.initView(
            this, layoutMain, layoutAddButton, addButton!!,
            MainAddButtonMenuHolder(layoutMenuPanel, touchOutside, designBottomSheet)
        )
    }

    private fun initMessageTabRedPoint() {

        // Runs before the navigator type check, so the drop cover is set up even when no tab
        // badges get attached.
        ChatRedPointManager.init(this, redPointDropCover)
        val navigator = tabIndicator.navigator
        if (navigator !is CommonNavigator) {
            return
        }

        for (i in 0..mainTabAdapter.count) {
            val iPagerTitle = navigator.getPagerTitleView(i)

            // Only CommonPagerTitleView titles tagged MESSAGE or YOUYOU get a badge; other titles
            // are skipped.
            if (iPagerTitle is CommonPagerTitleView) {
                // Each tab title view carries its MainTab as tag
                if (iPagerTitle.tag is MainTab) {
                    // Identity comparison is reliable here because each enum constant is a single
                    // instance.
                    if (iPagerTitle.tag === MainTab.MESSAGE) {
                        ChatRedPointManager.initMessageRedPointView(iPagerTitle.findViewById(R.id.tabRedPoint))
                    } else if (iPagerTitle.tag === MainTab.YOUYOU) {
                        ChatRedPointManager.initFriendRedPointView(iPagerTitle.findViewById(R.id.tabRedPoint))
                    }
                }
            }

        }

    }

    private val tabListener = object : MainTabAdapter.TabListener {
        // Called by MainTabAdapter with the clicked position; it forwards that position together
        // with the pager's current page.
        override fun clickTab(pos: Int) {
            MainActivityListener.clickTab(pos, viewPager.currentItem)
        }
    }

    private fun initData() {

    }

    private fun initView() {
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
    }

    override fun onResume() {
        super.onResume()
        MainActivityListener.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MainActivityListener.onPause(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        MainActivityListener.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onDestroy() {
        // Runs before super.onDestroy. Unregistering stops events from reaching a dead activity,
        // and resetting the flag makes a later EntryActivity wait 1000 ms again.
        MainAddButtonManager.onDestroy()
        EventBus.getDefault().unregister(this)
        MainActivityListener.onDestroy(this)
        ChatRedPointManager.destroy()
        MainPageHelper.isEntryMain = false
        super.onDestroy()
    }

    /**
     * Replaces the default back action, which would finish the activity; the task is moved to the
     * back instead, so onDestroy is not triggered by the back key.
     */
    override fun onBackPressed() {
        // Keep the app alive in the background instead of finishing
        moveTaskToBack(true)
    }
}
