/*
 * Formats a timestamp into a chat-style label relative to the device's current date. showDate
 * first picks a day part: today, yesterday, a weekday name within the same week, month-day, or the
 * full date. It then replaces or extends that part with a clock time, based on the system 24-hour
 * setting and the abbreviate flag. getTodayTimeBucket supplies the 12-hour form with a
 * period-of-day prefix.
 */
package com.netease.nim.uikit.helper

import android.content.Context
import android.text.format.DateFormat

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object TimeHelper {

    fun showDate(context: Context, time: Long, abbreviate: Boolean): String {
        // 判断时间
        val now = Calendar.getInstance()
        val nowYear = now.get(Calendar.YEAR)
        val nowMonth = now.get(Calendar.MONTH)
        val nowDay = now.get(Calendar.DAY_OF_MONTH)

        // 获取昨天的日期
        val yesterday = Calendar.getInstance()
        // Calendar.add rolls over month and year ends, so on January 1 this yields December 31 of
        // the prior year.
        yesterday.add(Calendar.DAY_OF_MONTH, -1)
        val yesterdayYear = yesterday.get(Calendar.YEAR)
        val yesterdayMonth = yesterday.get(Calendar.MONTH)
        val yesterdayDay = yesterday.get(Calendar.DAY_OF_MONTH)

        // 获取原始日期
        val originTime = Calendar.getInstance()
        originTime.timeInMillis = time
        val date = Date(time)
        val originYear = originTime.get(Calendar.YEAR)
        // 剔除错误日期
        if (originYear < 2019) {
            return ""
        }
        val originMonth = originTime.get(Calendar.MONTH)
        val originDay = originTime.get(Calendar.DAY_OF_MONTH)

        // 是否是今天
        val isToday = nowYear == originYear && nowMonth == originMonth && nowDay == originDay

        // 是否是昨天
        val isYesterday = (yesterdayYear == originYear && yesterdayMonth == originMonth && yesterdayDay == originDay)

        // 是否是同一个星期
        val isSameWeek = (nowYear == originYear && now.get(Calendar.WEEK_OF_YEAR) == originTime.get(Calendar.WEEK_OF_YEAR))

        var timeStr: String
        val weekDays = arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")

        if (isToday) {
            timeStr = "今天"
        } else if (isYesterday) {
            timeStr = "昨天"
        } else if (isSameWeek) {
            // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one indexes weekDays, which
            // starts with Sunday.
            timeStr = weekDays[originTime.get(Calendar.DAY_OF_WEEK) - 1]
        } else if (nowYear == originYear && !abbreviate) {
            timeStr = SimpleDateFormat("MM-dd", Locale.getDefault()).format(date)
        } else {
            timeStr = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date)
        }

        // 判断时间制式
        val isSystem24Hour = DateFormat.is24HourFormat(context)
        // For today only the time is returned and the day label is dropped; other days get a time
        // appended unless abbreviate is set.
        if (isToday) {
            return if (isSystem24Hour) {
                SimpleDateFormat("HH:mm", Locale.getDefault()).format(date)
            } else {
                getTodayTimeBucket(date)
            }
        } else {
            if (isSystem24Hour) {
                timeStr += if (abbreviate) "" else " " + SimpleDateFormat("HH:mm", Locale.getDefault()).format(date)
            } else {
                timeStr += if (abbreviate) "" else " " + getTodayTimeBucket(date)
            }
        }
        return timeStr
    }

    /**
     * 今天的不同时间段的描述
     */
    private fun getTodayTimeBucket(date: Date): String {
        val c = Calendar.getInstance()
        c.time = date

        // KK shows hours 00–11 and hh shows 01–12, so 0:15 becomes "凌晨 00:15" and 12:30 becomes
        // "下午 12:30".
        val sdf12 = SimpleDateFormat("KK:mm", Locale.getDefault())
        val sdf = SimpleDateFormat("hh:mm", Locale.getDefault())

        // HOUR_OF_DAY is always 0–23, and the four ranges cover all of those hours.
        val hour = c.get(Calendar.HOUR_OF_DAY)

        if (0 <= hour && 4 >= hour) {
            return "凌晨 " + sdf12.format(date)
        } else if (5 <= hour && 11 >= hour) {
            return "上午 " + sdf12.format(date)
        } else if (12 <= hour && 17 >= hour) {
            return "下午 " + sdf.format(date)
        } else if (18 <= hour && 23 >= hour) {
            return "晚上 " + sdf.format(date)
        }
        return ""
    }

}
