/*
 * Bottom-sheet dialog that hosts one page per PasterTabType in a ViewPager, with a tab strip built
 * from the same enum so that titles and pages stay in step. The PASTER tab shows the image or
 * video paster page depending on isImageEdit, and the EMOJI tab shows the emoji page. The dialog
 * subscribes to EventBus while its view exists and closes itself when an AddPasterEvent arrives or
 * viewTop is tapped; every dismissal posts HideVideoBottomFragmentEvent.
 */
package com.renrilin.friend.video.ui

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.renrilin.friend.common.extension.getColorValue
import com.renrilin.friend.common.widget.buttomsheet.ViewPagerBottomSheetDialogFragment
import com.renrilin.friend.video.R
import com.renrilin.friend.video.api.PasterTabType
import com.renrilin.friend.video.event.AddPasterEvent
import com.renrilin.friend.video.event.HideVideoBottomFragmentEvent

import kotlinx.android.synthetic.main.fragment_paster.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PasterFragment : ViewPagerBottomSheetDialogFragment() {

    /**
     * Chooses PasterImageFragment over PasterVideoFragment for the PASTER tab; it is read when the
     * adapter creates that page, so set it before the view is created.
     */
    var isImageEdit:Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_paster, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered here and unregistered in onDestroyView, so addPasterEvent only fires while
        // the view exists.
        EventBus.getDefault().register(this)
        initView(context)
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        // Posted on every dismissal, whether it comes from viewTop, an added paster or the system.
        EventBus.getDefault().post(HideVideoBottomFragmentEvent())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }


    private fun initView(context: Context?) {
        // With no context, the pager and the tabs are left unset.
        if(context!=null){
            val adapter = FragmentAdapter(childFragmentManager)
            viewPager.adapter = adapter
            setupViewPager(viewPager)
            tabIndicator.apply {
                val commonNavigator = CommonNavigator(context)
                commonNavigator.isAdjustMode = true
                commonNavigator.adapter = object : CommonNavigatorAdapter() {
                    override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                        val titleView = SimplePagerTitleView(context)
                        // Titles come from the pager adapter, so each tab's label matches the page
                        // at the same index.
                        titleView.text = adapter.getPageTitle(index)
                        titleView.textSize = 16f
                        titleView.normalColor = getColorValue(R.color.white_50)
                        titleView.selectedColor = getColorValue(R.color.white)
                        titleView.setOnClickListener {
                            // Tapping a title moves the pager to that index.
                            viewPager.currentItem = index
                        }
                        return titleView
                    }

                    override fun getIndicator(context: Context?): IPagerIndicator? {
                        // Returning null draws no indicator under the tabs; only the title colours
                        // mark the selection.
                        return null
                    }

                    override fun getCount(): Int {
                        // Same count as FragmentAdapter.getCount, so tab indexes and page indexes
                        // line up.
                        return PasterTabType.values().size
                    }
                }
                navigator = commonNavigator
            }
            // Links the strip to the pager so that swipes update the selected title.
            ViewPagerHelper.bind(tabIndicator, viewPager)
            viewTop.setOnClickListener {
                dismissAllowingStateLoss()
            }
        }

    }

    @Subscribe
    fun addPasterEvent(event: AddPasterEvent) {
        // Closes the sheet once a paster has been added; allowing state loss avoids an exception
        // if this runs after the state has been saved.
        dismissAllowingStateLoss()
    }

    inner class FragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment? {
            // The position indexes the enum directly, so page order follows the declaration order
            // of PasterTabType.
            val type = PasterTabType.values()[position]
            return when (type) {
                PasterTabType.PASTER -> {
                    if (isImageEdit) {
                        PasterImageFragment()
                    } else {
                        PasterVideoFragment()
                    }
                }
                PasterTabType.EMOJI -> {
                    PasterEmojiFragment()
                }
            }
        }

        override fun getCount(): Int {
            return PasterTabType.values().size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return PasterTabType.values()[position].title
        }
    }
}
