package com.renrilin.friend.common.widget.buttomsheet

import android.support.design.widget.BottomSheetDialogFragment
import android.support.v4.view.ScrollingView
import android.support.v4.view.ViewCompat
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup

/**
 * A bottom sheet holding a ViewPager. The sheet's behavior drags together with the first scrolling
 * list it finds, so after setupViewPager only the lists of the page on screen take part in nested
 * scrolling, and the sheet looks for its list again whenever the page changes.
 */
open class ViewPagerBottomSheetDialogFragment : BottomSheetDialogFragment() {

    fun setupViewPager(viewPager: ViewPager) {
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    updateScrollingChild(viewPager)
                }
            }
        })
        viewPager.post { updateScrollingChild(viewPager) }
    }

    private fun updateScrollingChild(viewPager: ViewPager) {
        for (i in 0 until viewPager.childCount) {
            val page = viewPager.getChildAt(i)
            // Once the pager rests, the page on screen starts at the pager's scroll position.
            setNestedScrollingEnabled(page, page.left == viewPager.scrollX)
        }
        dialog?.findViewById<View>(android.support.design.R.id.design_bottom_sheet)?.requestLayout()
    }

    private fun setNestedScrollingEnabled(view: View, enabled: Boolean) {
        if (view is ScrollingView) {
            ViewCompat.setNestedScrollingEnabled(view, enabled)
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                setNestedScrollingEnabled(view.getChildAt(i), enabled)
            }
        }
    }
}
