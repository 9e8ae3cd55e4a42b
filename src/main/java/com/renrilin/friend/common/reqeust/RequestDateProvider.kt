/*
 * Keeps a clock offset from a supplied time and returns timestamps in millis or seconds adjusted
 * by it.
 */
package com.renrilin.friend.common.reqeust

object RequestDateProvider {

    private var timeDiffTimeMillis = 0L

    /**
     * 获取校准后的时间戳（秒）
     */
    val requestServerTimeStamp: Long get() {
        return getRequestServerTimeMillis() / 1000
    }

    /**
     * 获取校准后的时间戳（毫秒）
     */
    fun getRequestServerTimeMillis(): Long {
        return (System.currentTimeMillis() + timeDiffTimeMillis)
    }

    @Synchronized
    fun setRequestTime(time: Long) {
        if (time > 0) {
            // Only the difference is stored, so later readings keep moving with the local clock. A
            // time 5000 ms ahead adds 5000 to every reading; zero or negative times are ignored.
            timeDiffTimeMillis = time - System.currentTimeMillis()
        }
    }
}
