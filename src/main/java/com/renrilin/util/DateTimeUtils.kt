/*
 * Converts between epoch milliseconds, Date objects and strings, and builds Chinese display labels
 * for timestamps. Conversions that take no format share one DEFAULT_FORMAT instance with the
 * pattern "yyyy-MM-dd HH:mm:ss". formatTime(Date) delegates to formatTime(Long), which measures
 * elapsed time from getCurrentTime and checks the year with isSameYear. getTimestampString picks
 * its pattern through isToday and isYesterday, which test a date against inclusive day ranges
 * built by the two private range helpers. All calendar math uses the default time zone.
 */
package com.renrilin.util

import android.annotation.SuppressLint
import android.support.v4.util.Pair
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import kotlin.jvm.JvmStatic

object DateTimeUtils {
    /**
     * 使用默认的方案进行转化。
     */
    @SuppressLint("SimpleDateFormat")
    private val DEFAULT_FORMAT = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")


    /**
     * 得到本地当前时间
     */
    fun getCurrentTime(): Long {
        // formatTime measures elapsed time against this wall-clock value.
        return System.currentTimeMillis()
    }

    /**
     * 获取当前天的起始时间和结束时间
     */
    private fun getTodayTimeRange(): android.support.v4.util.Pair<Date, Date> {
        // Both calendars start at the current instant. One is clamped to 00:00:00.000 and the
        // other to 23:59:59.999 of the same date, so the range is inclusive at both ends.
        val startCalendar = Calendar.getInstance()
        startCalendar.set(Calendar.HOUR_OF_DAY, 0)
        startCalendar.set(Calendar.MINUTE, 0)
        startCalendar.set(Calendar.SECOND, 0)
        startCalendar.set(Calendar.MILLISECOND, 0)
        val startTime = startCalendar.time
        val endCalendar = Calendar.getInstance()
        endCalendar.set(Calendar.HOUR_OF_DAY, 23)
        endCalendar.set(Calendar.MINUTE, 59)
        endCalendar.set(Calendar.SECOND, 59)
        endCalendar.set(Calendar.MILLISECOND, 999)
        val endTime = endCalendar.time
        return android.support.v4.util.Pair(startTime, endTime)
    }

    /**
     * 获取昨天的起始时间和结束时间
     */
    private fun getYesterdayTimeRange(): android.support.v4.util.Pair<Date, Date> {
        // Stepping DAY_OF_MONTH back one day before clamping rolls across month and year
        // boundaries, so on the first of a month this lands on the previous month's last day.
        val startCalendar = Calendar.getInstance()
        startCalendar.add(Calendar.DAY_OF_MONTH, -1)
        startCalendar.set(Calendar.HOUR_OF_DAY, 0)
        startCalendar.set(Calendar.MINUTE, 0)
        startCalendar.set(Calendar.SECOND, 0)
        startCalendar.set(Calendar.MILLISECOND, 0)
        val startTime = startCalendar.time
        val endCalendar = Calendar.getInstance()
        endCalendar.add(Calendar.DAY_OF_MONTH, -1)
        endCalendar.set(Calendar.HOUR_OF_DAY, 23)
        endCalendar.set(Calendar.MINUTE, 59)
        endCalendar.set(Calendar.SECOND, 59)
        endCalendar.set(Calendar.MILLISECOND, 999)
        val endTime = endCalendar.time
        return android.support.v4.util.Pair(startTime, endTime)
    }

    /**
     * 毫秒转化为字符串。
     *
     * @param millis 毫秒。
     * @param format `SimpleDateFormat`
     * @return
     */
    @JvmOverloads
    @JvmStatic
    fun millis2String(millis: Long, format: DateFormat = DEFAULT_FORMAT): String {
        val date = Date(millis)
        return format.format(date)
    }

    /**
     * 字符串转化为毫秒值。
     *
     * @param time   字符串时间。
     * @param format `SimpleDateFormat`
     * @return
     */
    @JvmOverloads
    @JvmStatic
    fun string2Millis(time: String, format: DateFormat = DEFAULT_FORMAT): Long {
        // A ParseException is printed and falls through to return -1 as the failure result.
        try {
            val date = format.parse(time)
            return date.time
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return -1
    }

    /**
     * 字符串转化为时间。
     *
     * @param time   字符串时间。
     * @param format `SimpleDateFormat`
     * @return
     */
    @JvmOverloads
    @JvmStatic
    fun string2Date(time: String, format: DateFormat = DEFAULT_FORMAT): Date? {
        // Unlike string2Millis, a parse failure here yields null instead of -1.
        try {
            return format.parse(time)
        } catch (e: ParseException) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * 时间转化为字符串。
     *
     * @param date   时间。
     * @param format `SimpleDateFormat`
     * @return
     */
    @JvmOverloads
    @JvmStatic
    fun date2String(date: Date, format: DateFormat = DEFAULT_FORMAT): String {
        return format.format(date)
    }

    /**
     * 时间转化为毫秒。
     *
     * @param date
     * @return
     */
    @JvmStatic
    fun date2Millis(date: Date): Long {
        return date.time
    }

    /**
     * 毫秒转化位时间。
     *
     * @param millis
     * @return
     */
    @JvmStatic
    fun millis2Date(millis: Long): Date {
        return Date(millis)
    }

    /**
     * 获取年月日时分秒
     */
    @JvmStatic
    fun getDateTime(currentTimeMillis: Long): String {
        // A fresh formatter with the same pattern as DEFAULT_FORMAT, so the output matches
        // millis2String(currentTimeMillis).
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val date = Date(currentTimeMillis)
        return simpleDateFormat.format(date)
    }

    @JvmStatic
    fun isSameYear(time1: Long, time2: Long): Boolean {
        // Compares formatted four-digit year strings in the default zone, so two instants one hour
        // apart that straddle local New Year midnight count as different years.
        val dateFormat = SimpleDateFormat("yyyy")
        val firstYear = dateFormat.format(Date(time1))
        val secondYear = dateFormat.format(Date(time2))
        return firstYear == secondYear
    }

    /**
     * 格式化时间
     *
     * @param date - 需要格式化的时间
     * @return 格式化后的时间
     */
    @JvmStatic
    fun formatTime(date: Date?): String {
        // A null date yields an empty label.
        if (date == null) return ""
        return formatTime(date.time)
    }

    /**
     * 格式化时间
     *
     * @param timestamp - 时间戳
     * @return 格式化后的时间
     */
    @JvmStatic
    fun formatTime(timestamp: Long): String {

        val timeNow = getCurrentTime()

        if (isSameYear(timeNow, timestamp)) {

            // 相差的秒数
            val dateDiff = (timeNow - timestamp) / 1000

            // dateDiff is whole seconds, truncated by integer division, and every threshold is a
            // strict ">". A 90000 s gap gives 90000/86400 = 1, so "1天前". Exactly 86400 s falls to
            // the hour branch: 86400/3600 = 24, so "24小时前". Exactly 60 s, or any future timestamp
            // in the same year, gives "刚刚".
            if (dateDiff > 604800) {
                //在一周以外，显示`月日`
                return SimpleDateFormat("M月d日").format(Date(timestamp))
            } else if (dateDiff > 86400) {
                //在一周内，显示`x天前`
                return (dateDiff / 86400).toString() + "天前"
            } else if (dateDiff > 3600) {
                //在一天以内，显示`x小时前`
                return (dateDiff / 3600).toString() + "小时前"
            } else if (dateDiff > 60) {
                //在一小时以内，显示`x分钟前`
                return (dateDiff / 60).toString() + "分钟前"
            } else {
                //在一分钟内，显示`刚刚`
                return "刚刚"
            }
        } else {
            //不在同一年，显示`年月日`
            return SimpleDateFormat("yyyy年M月d日").format(Date(timestamp))
        }
    }

    /**
     * 格式化时间
     *
     * @param time - 需要格式化的时间
     * @return 格式化后的时间
     */
    @JvmStatic
    fun formatTimeToHourAndMinute(time: Long): String {
        // A 24-hour clock, rendered in the default time zone.
        val dateFormat = SimpleDateFormat("HH:mm")
        return dateFormat.format(Date(time))
    }

    /**
     * 检查两个时间是否接近（5分钟内）
     *
     * @param datetime1 - 时间1
     * @param datetime2 - 时间2
     * @return 是否接近
     */
    @JvmStatic
    fun isCloseEnough(datetime1: Long, datetime2: Long): Boolean {
        // Order doesn't matter because of abs. The comparison is strict, so times exactly 300000
        // ms apart are not close.
        return Math.abs(datetime1 - datetime2) < 5 * 60 * 1000L
    }

    @JvmStatic
    fun isToday(date: Date): Boolean {
        // A date equal to midnight or to 23:59:59.999 counts as today.
        val todayTimeRange = DateTimeUtils.getTodayTimeRange()
        return !(date.before(todayTimeRange.first) || date.after(todayTimeRange.second))
    }

    @JvmStatic
    fun isSameDay(smallDate: Date, bigDate: Date): Boolean {
        // Compares only the calendar date, using the year (offset from 1900), the 0-based month
        // and the day of month in the default zone, so either argument may be the earlier one.
        return smallDate.year == bigDate.year && smallDate.month == bigDate.month && smallDate.date == bigDate.date
    }

    private fun isYesterday(date: Date): Boolean {
        // The same inclusive check against yesterday's range.
        val yesterdayTimeRange = DateTimeUtils.getYesterdayTimeRange()
        return !(date.before(yesterdayTimeRange.first) || date.after(yesterdayTimeRange.second))
    }


    fun getTimestampString(date: Date): String {
        var format: String? = null
        // The prefix comes from the 24-hour hour: 18–23 evening, 12–17 afternoon, 0–6 early
        // morning, 7–11 morning. The pattern's hh is a 12-hour clock, so 19:05 renders as "晚上
        // 07:05".
        if (isToday(date)) {
            val cal = GregorianCalendar.getInstance()
            cal.time = date
            val hour = cal.get(Calendar.HOUR_OF_DAY)

            format = if (hour > 17) {
                "晚上 hh:mm"
            } else if (hour in 12..17) {
                "下午 hh:mm"
            } else if (hour in 0..6) {
                "凌晨 hh:mm"
            } else {
                "上午 hh:mm"
            }
        } else {
            // Any other day, including future dates and other years, shows month, day and a
            // 24-hour time.
            format = if (isYesterday(date)) {
                "昨天 HH:mm"
            } else {
                "M月d日 HH:mm"
            }
        }
        // The Chinese characters in the patterns are not ASCII letters, so SimpleDateFormat copies
        // them literally.
        return SimpleDateFormat(format, Locale.CHINA).format(date)
    }


}
