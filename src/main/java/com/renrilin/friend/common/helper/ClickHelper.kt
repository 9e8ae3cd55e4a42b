/*
 * Throttles repeated clicks by checking the time since the last accepted click; lastClickTime is
 * shared by every caller.
 */
package com.renrilin.friend.common.helper

/**
 * 点击时间控制帮助类
 */
object ClickHelper {

    private const val minDelayTime = 2000  // 2 seconds

    /**
     * 判断是否是快速点击
     *
     * @return true:是的 false:不是
     */
    fun isFastClick(minTime: Int = 3000): Boolean {
        var flag = true
        val currentClickTime = System.currentTimeMillis()
        // Only an accepted click moves lastClickTime; with a 2000 ms gap, clicks at t, t+1500 and
        // t+2100 return false, true and false.
        if (currentClickTime - lastClickTime >= minTime) {
            flag = false
            lastClickTime = currentClickTime
        }
        return flag
    }

    fun isFastClick(): Boolean = isFastClick(minDelayTime)

    private var lastClickTime: Long = 0
}
