/*
 * ViewPager that ignores touches: both touch hooks return false, so a swipe goes to the parent
 * views and the page changes only when code sets it.
 */
package com.renrilin.friend.friend.widget

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * 不能左右滑动切换的ViewPager，只能通过选项卡切换
 */
class NoScrollViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    override fun onTouchEvent(ev: MotionEvent?): Boolean = false

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean = false
}
