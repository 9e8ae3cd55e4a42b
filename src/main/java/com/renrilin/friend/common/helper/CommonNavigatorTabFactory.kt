/*
 * Builds MagicIndicator pieces for a tab strip. Two factories turn a TitleData into a plain or a
 * bold pager title view, and a third turns a TabLineIndicator into the underline. Colour fields of
 * the data go through context.getColorValue before they are applied.
 */
package com.renrilin.friend.common.helper

import android.content.Context
import android.view.View

import com.renrilin.friend.common.extension.getColorValue
import com.renrilin.friend.common.widget.FontBoldPagerTitleView

import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

object CommonNavigatorTabFactory {

    fun createDefaultTitleView(
        context: Context,
        data: TitleData,
        clickListener: ((View) -> Unit)?
    ): SimplePagerTitleView? {
        val titleView = SimplePagerTitleView(context)
        titleView.text = data.text
        titleView.textSize = data.textSize
        titleView.normalColor = context.getColorValue(data.normalColor)
        titleView.selectedColor = context.getColorValue(data.selectedColor)
        // The view always gets a listener, which forwards the clicked view only when clickListener
        // is not null.
        titleView.setOnClickListener {
            clickListener?.invoke(it)
        }
        return titleView
    }

    fun createFontBoldTitleView(
        context: Context,
        titleData: TitleData,
        clickListener: ((View) -> Unit)?
    ): FontBoldPagerTitleView {
        val titleView = FontBoldPagerTitleView(context)
        titleView.text = titleData.text
        titleView.textSize = titleData.textSize
        titleView.normalColor = context.getColorValue(titleData.normalColor)
        titleView.selectedColor = context.getColorValue(titleData.selectedColor)
        // Uses the same null-tolerant forwarding as the plain title view.
        titleView.setOnClickListener { clickListener?.invoke(it) }
        return titleView
    }

    fun createLineIndicator(
        context: Context,
        data: TabLineIndicator
    ): LinePagerIndicator {
        val indicator = LinePagerIndicator(context)
        indicator.lineHeight = data.lineHeight
        // MODE_WRAP_CONTENT makes the line as wide as the title content rather than the whole tab;
        // setColors is given one colour, so every tab uses it.
        indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
        indicator.setColors(context.getColorValue(data.lineColor))
        return indicator
    }

}
