/*
 * Wraps a BottomSheetBehavior on the sheet frame and keeps the panel, the dimming overlay and
 * isShow consistent with the sheet state. It reports slide progress through slideCallback.
 * initView must be called first, because behavior is null until then and every state change before
 * that is silently skipped.
 */
package com.renrilin.friend.friend.manager

import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.CoordinatorLayout
import android.view.View
import android.widget.FrameLayout

class MainAddButtonMenuHolder(
    private val layoutMenuPanel: CoordinatorLayout,
    private val touchOutside: View,  // 蒙层
    private val designBottomSheet: FrameLayout
) {

    var slideCallback: ((slideOffset: Float) -> Unit)? = null
    var isShow = false
    var behavior: BottomSheetBehavior<FrameLayout>? = null // "+"菜单伸缩动画bar

    fun initView(view: View) {
        behavior = BottomSheetBehavior.from(designBottomSheet)
        behavior?.isHideable = true
        designBottomSheet.addView(view)

        touchOutside.setOnClickListener {
            dismissMenu()
        }
        touchOutside.visibility = View.GONE
        layoutMenuPanel.visibility = View.GONE
        // The sheet starts hidden, so the first toggle expands it.
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN

        // bar滑动监听
        var myBottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
            // Any route to the hidden state, whether a drag, dismissMenu or hideMenu, ends up
            // here. This hides the panel and overlay and resets isShow.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    touchOutside.visibility = View.GONE
                    layoutMenuPanel.visibility = View.GONE
                    isShow = false
                }
            }

            override fun onSlide(view: View, slideOffset: Float) {
                // A hideable sheet reports offsets from -1 (hidden) to 0 (expanded), so adding 1
                // maps them to 0..1. For example, -0.25 becomes 0.75.
                val value = if (slideOffset.isNaN()) 0f else slideOffset
                touchOutside.alpha = (value + 1)
                slideCallback?.invoke(value + 1)
            }
        }
        behavior?.setBottomSheetCallback(myBottomSheetCallback)
    }

    private fun showMenu() {
        if (!isShow) {
            layoutMenuPanel.visibility = View.VISIBLE
            touchOutside.visibility = View.VISIBLE
            // The overlay starts transparent, and onSlide then fades it in as the sheet rises.
            touchOutside.alpha = 0f
            behavior?.state = BottomSheetBehavior.STATE_EXPANDED
            isShow = true
        }
    }

    fun toggleMenu() {
        if (isShow) {
            dismissMenu()
        } else {
            showMenu()
        }
    }

    /**
     * 用户主动点击蒙层或"+"进行收缩
     */
    fun dismissMenu() {
        // The panel is left visible here and is hidden later by onStateChanged, once the sheet
        // reaches the hidden state.
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN
        isShow = false
    }

    /**
     * 菜单项被点击后收缩菜单并隐藏面板
     */
    fun hideMenu() {
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN
        // Unlike dismissMenu, this hides the panel at once rather than waiting for the hidden
        // callback.
        layoutMenuPanel.visibility = View.GONE
        isShow = false
    }

    fun isScrollState(): Boolean {
        return behavior != null && (behavior!!.state == BottomSheetBehavior.STATE_DRAGGING || behavior!!.state == BottomSheetBehavior.STATE_SETTLING)
    }
}
