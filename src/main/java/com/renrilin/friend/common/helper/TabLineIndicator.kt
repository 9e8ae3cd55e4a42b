package com.renrilin.friend.common.helper

import android.support.annotation.ColorRes

import com.renrilin.friend.common.R

/**
 * The line under the selected tab for CommonNavigatorTabFactory. Height is in px.
 */
data class TabLineIndicator(
    val lineHeight: Float = ScreenHelper.dp2px(3f),
    @ColorRes val lineColor: Int = R.color.green_primary
)
