/*
 * Holds the page count and the selected page of one ViewPager and draws a row of dots from them.
 * setUpViewPager moves the page listener from any earlier pager to the new one, reads the count
 * once, and hides the view when there are fewer than two pages. After that, onPageSelected updates
 * the selection and redraws.
 */
package com.renrilin.friend.common.widget.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View

import com.renrilin.friend.common.R
import com.renrilin.friend.common.helper.ScreenHelper

/**
 * One dot per page of a ViewPager, centred in a row; the dot of the current page is highlighted.
 */
class CircleIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val radius = ScreenHelper.dp2px(3f)
    private val spacing = ScreenHelper.dp2px(6f)
    private val normalPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.gray_19_222222)
    }
    private val selectedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.green_primary)
    }

    private var count = 0
    private var selectedPosition = 0
    private var viewPager: ViewPager? = null

    private val pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            selectedPosition = position
            invalidate()
        }
    }

    fun setUpViewPager(viewPager: ViewPager) {
        this.viewPager?.removeOnPageChangeListener(pageChangeListener)
        this.viewPager = viewPager
        viewPager.addOnPageChangeListener(pageChangeListener)
        // The count is read only here. A pager without an adapter gives 0, which hides the view
        // and makes onDraw return at once.
        count = viewPager.adapter?.count ?: 0
        selectedPosition = viewPager.currentItem
        visibility = if (count > 1) VISIBLE else GONE
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (count <= 0) return
        // For example, 3 dots with a 6 px radius and 12 px spacing make a row of 36 + 24 = 60 px.
        // In a 100 px view the first centre is at 20 + 6 = 26, and the next ones, 24 px apart, are
        // at 50 and 74.
        val rowWidth = count * radius * 2 + (count - 1) * spacing
        var cx = (width - rowWidth) / 2 + radius
        val cy = height / 2f
        for (i in 0 until count) {
            canvas.drawCircle(cx, cy, radius, if (i == selectedPosition) selectedPaint else normalPaint)
            cx += radius * 2 + spacing
        }
    }
}
