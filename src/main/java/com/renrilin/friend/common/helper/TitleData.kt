package com.renrilin.friend.common.helper

import android.support.annotation.ColorRes

import com.renrilin.friend.common.R

/**
 * A tab title for CommonNavigatorTabFactory. Text size is in sp.
 */
data class TitleData(
    val text: CharSequence,
    val textSize: Float = 16f,
    @ColorRes val normalColor: Int = R.color.gray_50_222222,
    @ColorRes val selectedColor: Int = R.color.gray_222222
)
