/*
 * Holds the pixel radius of the selection handles, which initialize sets from 12 dp using the
 * screen density.
 */
package com.renrilin.friend.video.sticker

import android.content.Context

/**
 * 贴纸模块初始化：按屏幕密度确定选中框两角（删除、缩放旋转）按钮的半径
 */
object Sticker {

    /**
     * 角按钮半径，单位 px；未初始化时按 160dpi 计
     */
    var handleRadius = 12f
        private set

    fun initialize(context: Context) {
        // Element overlays and their hit tests read this value on each update and draw.
        handleRadius = 12f * context.resources.displayMetrics.density
    }
}
