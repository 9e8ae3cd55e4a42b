/*
 * Tab title for a MagicIndicator navigator that switches between two colors and between normal and
 * bold text. setTextColor records the unselected color so onDeselected can restore it, while
 * onSelected applies clipColor through super so that record is not overwritten, then reports the
 * index to the listener. onLeave and onEnter do nothing, so the color changes at once instead of
 * blending during a swipe.
 */
package com.renrilin.friend.friend.widget

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

/**
 * 首页选项卡标题：未选中时用文字颜色，选中时用 clipColor 并加粗，并把选中的位置通知出去
 */
class ClipPagerBoldTitleView(context: Context) : TextView(context), IPagerTitleView {

    /**
     * 选中时的文字颜色
     */
    var clipColor: Int = 0

    /**
     * Set only through setTextColor, so it stays 0 (transparent) until that is called.
     */
    private var normalColor: Int = 0

    private var onItemSelected: ((Int) -> Unit)? = null

    init {
        gravity = Gravity.CENTER
        setSingleLine()
    }

    /**
     * 未选中时的文字颜色
     */
    override fun setTextColor(color: Int) {
        normalColor = color
        super.setTextColor(color)
    }

    /**
     * 单位为像素
     */
    override fun setTextSize(size: Float) {
        // The size is taken as pixels, not in the sp units that TextView.setTextSize(float) uses.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }

    fun setOnItemSelected(onItemSelected: ((Int) -> Unit)?) {
        this.onItemSelected = onItemSelected
    }

    override fun onSelected(index: Int, totalCount: Int) {
        // Called on super so that normalColor keeps the unselected color.
        super.setTextColor(clipColor)
        paint.isFakeBoldText = true
        invalidate()
        onItemSelected?.invoke(index)
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        super.setTextColor(normalColor)
        paint.isFakeBoldText = false
        invalidate()
    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {}

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {}
}
