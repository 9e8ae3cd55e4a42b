/*
 * Turns timestamps into short Chinese display labels relative to the current clock. Times in the
 * current year become "just now", minutes, hours or days ago, or a month-day date. Times in other
 * years get a full year-month-day date.
 */
package com.renrilin.friend.friend.helper

import java.text.SimpleDateFormat
import java.util.Date

object DateTimeFormatHelper {
    fun getCurrentTime():Long{
        return System.currentTimeMillis()
    }

    fun isSameYear(time1:Long,time2:Long):Boolean{
        // The year is compared as formatted text in the default time zone, and a new formatter is
        // created on each call.
        val yearFormat = SimpleDateFormat("yyyy")
        return yearFormat.format(Date(time1)) == yearFormat.format(Date(time2))
    }

    fun formatTime(date:Date?):String{
        if (date == null) return ""
        return formatTime(date.time)
    }

    fun formatTime(timestamp:Long):String{
        val currentTime = getCurrentTime()
        if(isSameYear(currentTime,timestamp)){
            // Thresholds are strict. For example, 9000 s is over 3600, so it gives 9000/3600 = 2
            // hours ago, while exactly 60 s gives "just now". A future timestamp gives a negative
            // count and also lands on "just now".
            val secondsAgo = (currentTime - timestamp) / 1000
            return if (secondsAgo > 604800) {
                val dateFormat = SimpleDateFormat("M月d日")
                dateFormat.format(Date(timestamp))
            } else if (secondsAgo > 86400) {
                "${secondsAgo / 86400}天前"
            } else if (secondsAgo > 3600) {
                "${secondsAgo / 3600}小时前"
            } else if (secondsAgo > 60) {
                "${secondsAgo / 60}分钟前"
            } else {
                "刚刚"
            }
        }else{
          return  SimpleDateFormat("yyyy年M月d日").format(Date(timestamp))
        }
    }

}
