/*
 * The callback contract for the cut timeline: it reports a press, a release with the selected
 * range, and taps away from the handles.
 */
package com.renrilin.friend.video.ui.video.cutter

/**
 * 视频裁剪控件的回调
 */
interface Edit {

    interface OnCutChangeListener {
        /**
         * 按下裁剪滑块
         */
        fun onCutChangeKeyDown()

        /**
         * 松开裁剪滑块，给出裁剪区间和松开的滑块所在时间，单位毫秒
         */
        fun onCutChangeKeyUp(leftTime: Long, rightTime: Long, currentTimeMs: Int)

        /**
         * 点击滑块以外的地方
         */
        fun onCutClick()
    }
}
