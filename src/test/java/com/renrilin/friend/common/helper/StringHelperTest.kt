/*
 * Checks StringHelper.getDateToString: the current moment gives the today label, and a moment one
 * month back gives a month and day, or only a year across a year change.
 */
package com.renrilin.friend.common.helper

import org.junit.Assert.assertEquals
import org.junit.Test
import java.text.SimpleDateFormat
import java.util.Calendar

/** The day a post shows under in the feed and the plaza detail. */
class StringHelperTest {

    @Test
    fun todayIsTodayAndTheSameDayOfAnotherMonthIsADate() {
        assertEquals("今天", StringHelper.getDateToString(System.currentTimeMillis()))
        val monthAgo = Calendar.getInstance().apply { add(Calendar.MONTH, -1) }
        // In January the month back lands in the previous year, so only that year followed by 年 is
        // expected.
        val expected = if (monthAgo.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            SimpleDateFormat("M月dd日").format(monthAgo.time)
        } else {
            "${monthAgo.get(Calendar.YEAR)}年"
        }
        assertEquals(expected, StringHelper.getDateToString(monthAgo.timeInMillis))
    }
}
