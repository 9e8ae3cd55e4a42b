package com.renrilin.friend.video.ui

import android.support.annotation.StringRes
import android.view.Gravity
import com.renrilin.friend.video.R

// gravity 对应 Gravity 常量（CENTER_HORIZONTAL、LEFT、RIGHT）
enum class TextGravity(
        val gravity: Int, // 明确对齐方式（CENTER/LEFT/RIGHT）
        @StringRes var iconRes: Int, // 图标字符资源
        @StringRes var textRes: Int  // 显示文本资源
) {
    // 居中对齐
    CENTER(
            gravity = Gravity.CENTER_HORIZONTAL,
            iconRes = R.string.icon_align_center,
            textRes = R.string.align_center
    ),

    // 左对齐配置
    LEFT(
            gravity = Gravity.LEFT,
            iconRes = R.string.icon_align_left,
            textRes = R.string.align_left
    ),

    // 右对齐
    RIGHT(
            gravity = Gravity.RIGHT,
            iconRes = R.string.icon_align_right,
            textRes = R.string.align_right
    )
}
