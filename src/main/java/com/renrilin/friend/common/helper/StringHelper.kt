/*
 * Formats strings and timestamps for display: joining lists, testing whether text fits beside
 * another view, checking URL prefixes, finding a cut point by weighted length, and turning times
 * into Chinese relative labels. The methods are independent of each other. The time methods read
 * the current clock and default time zone on each call.
 */
package com.renrilin.friend.common.helper

import android.graphics.Paint
import android.text.TextUtils
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object StringHelper {

    private const val HTTP = "http:"
    private const val HTTPS = "https:"

    /**
     * Puts format between items, so ["a","b"] with "," gives "a,b". A null list gives null and an
     * empty list gives "".
     */
    fun listToString(stringList: List<String>?, format: String): String? {
        if (stringList == null) {
            return null
        }
        val result = StringBuilder()
        var flag = false
        for (string in stringList) {
            if (flag) {
                result.append(format)
            } else {
                flag = true
            }
            result.append(string)
        }
        return result.toString()
    }

    /**
     * Measures both strings at textView's text size. Returns true when text is narrower than the
     * screen width left after margin and rightView's text. Each glyph width is rounded up, so
     * borderline cases lean toward false.
     */
    fun canShowAllText(textView: TextView, text: String, margin: Int, rightView: TextView): Boolean {
        val paint = Paint()
        paint.textSize = textView.textSize.toFloat()
        return ScreenHelper.getScreenWidth() - margin - getTextWidth(paint, rightView.text.toString()) > getTextWidth(paint, text)
    }

    private fun getTextWidth(paint: Paint, str: String?): Int {
        var width = 0
        if (str != null && str.isNotEmpty()) {
            val len = str.length
            val widths = FloatArray(len)
            paint.getTextWidths(str, widths)
            for (j in 0 until len) {
                width += Math.ceil(widths[j].toDouble()).toInt()
            }
        }
        return width
    }


    fun isHttpPath(str: String?): Boolean {
        if (str == null || str.isEmpty()) {
            return false
        }
        return str.startsWith(HTTP) || str.startsWith(HTTPS)
    }

    /**
     * Counts characters in 4E00–9FA5 as 2 and all others as 1. i counts characters that start
     * below maxLength, and it is returned only when the total exceeds maxLength, else 0. For
     * "你好ab" with maxLength 3: 你 gives i=1 and length 2, then 好 gives i=2 and length 4. The total
     * is 6, so 2 is returned.
     */
    fun getSubStringIndex(s: String, maxLength: Int): Int {
        var i = 0
        var length = 0
        for (c in s) {
            if (length < maxLength) {
                i++
            }
            if ("[\u4e00-\u9fa5]".toRegex().matches(c.toString())) {
                length += 2
            } else {
                length++
            }
        }
        return if (length > maxLength) i else 0
    }


    /**
     * Only the year number, the month and the day of month are compared. A year gap of
     * exactly 1 shows "yyyy年".
     */
    fun getDateToString(milSecond: Long): String {
        val date = Date(milSecond)//将时间戳转为时间
        var result = ""
        val givenYear = SimpleDateFormat("yyyy").format(date).toInt()
        val givenDay = SimpleDateFormat("d").format(date).toInt()
        val givenMonth = SimpleDateFormat("M").format(date).toInt()
        val nowDate = Date(System.currentTimeMillis())
        val nowYear = SimpleDateFormat("yyyy").format(nowDate).toInt()
        val nowDay = SimpleDateFormat("d").format(nowDate).toInt()
        val nowMonth = SimpleDateFormat("M").format(nowDate).toInt()

        // Today and yesterday are matched only by day number within the same month, so the last
        // day of a month seen on the 1st gets the M月dd日 form.
        if (nowYear - givenYear == 1) {
            result = "${givenYear}年"
        } else if (nowYear == givenYear && nowMonth == givenMonth) {
            if (nowDay - givenDay == 1) {
                result = "昨天"
            }
            if (nowDay - givenDay == 0) {
                result = "今天"
            }
        }
        if (TextUtils.isEmpty(result)) {
            result = SimpleDateFormat("M月dd日").format(date)
        }
        return result
    }


    /**
     * In the current year, under 60 seconds gives 刚刚 and 61–3599 seconds gives whole minutes (150
     * s gives 2分钟前). After that it gives 今天 or 昨天 with HH:mm, or else month, day and time. Other
     * years get the month-day-time form with no year.
     */
    fun friendlyTime(milSecond: Long): String {
        val now = System.currentTimeMillis()
        val todayTimeFormat = SimpleDateFormat("HH:mm")
        val thisYearTimeFormat = SimpleDateFormat("M月dd日 HH:mm")


        //now
        val nowCal = Calendar.getInstance()
        val nowYear = nowCal.get(Calendar.YEAR)
        val nowMonth = nowCal.get(Calendar.MONTH)
        val nowDate = nowCal.get(Calendar.DATE)

        //yesterday
        val yesterdayCal = Calendar.getInstance()
        yesterdayCal.add(Calendar.DATE, -1)
        val yesterdayYear = yesterdayCal.get(Calendar.YEAR)
        val yesterdayMonth = yesterdayCal.get(Calendar.MONTH)
        val yesterdayDate = yesterdayCal.get(Calendar.DATE)

        val givenCal = Calendar.getInstance()
        givenCal.timeInMillis = milSecond
        val year = givenCal.get(Calendar.YEAR)
        val month = givenCal.get(Calendar.MONTH)
        val date = givenCal.get(Calendar.DATE)

        val thisYear = nowYear == year
        val today = nowYear == year && nowMonth == month && nowDate == date
        val isYesterday = yesterdayYear == year && yesterdayMonth == month && yesterdayDate == date

        var result: String
        if (thisYear) {
            val secondsAgo = (now - milSecond) / 1000
            result = if (secondsAgo < 60) {
                "刚刚"
            } else if (secondsAgo > 60 && secondsAgo < 60 * 60) {
                (secondsAgo / 60).toString() + "分钟前"
            } else if (today) {
                "今天 " + todayTimeFormat.format(milSecond)
            } else if (isYesterday) {
                "昨天 " + todayTimeFormat.format(milSecond)
            } else {
                thisYearTimeFormat.format(milSecond)
            }
        } else {
            result = thisYearTimeFormat.format(milSecond)
        }
        return result
    }


    /**
     * Only currTime is divided by 1000, so expiredTime is read as seconds and currTime as
     * milliseconds. The remainder is divided by 86400, and any nonzero fraction rounds up: 90000 s
     * gives 1.04…, so 2. A null expiredTime gives 0.
     */
    fun getValidityDay(expiredTime: Long?, currTime: Long): Int {
        if (expiredTime != null) {
            val validMinutes = expiredTime - currTime / 1000.0f
            val result = (validMinutes / 24 / 3600).toString()
            val top = result.substring(0, result.indexOf(".")).toInt()
            val bottom = result.substring(result.indexOf(".") + 1)
            if (bottom.toInt() > 0) {
                return top + 1
            } else {
                return top
            }
        }
        return 0
    }

}
