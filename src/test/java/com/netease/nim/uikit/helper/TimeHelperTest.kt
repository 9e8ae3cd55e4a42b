/*
 * Checks the text TimeHelper.showDate gives for message times relative to today, under a
 * controlled 12/24-hour system setting. Times are built from the current clock, so the same-day
 * and previous-day cases follow the real date. The last argument chooses the short form.
 */
package com.netease.nim.uikit.helper

import android.app.Application
import android.provider.Settings
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Calendar

/** How the chat lists show the time of a message or notification. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TimeHelperTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun clock24Hours() {
        // Each test starts on the 24-hour setting, and one test switches to 12 partway through.
        Settings.System.putString(context.contentResolver, Settings.System.TIME_12_24, "24")
    }

    /**
     * Seconds and milliseconds keep the current clock's values; only the day, hour and minute are
     * set.
     */
    private fun time(daysAgo: Int, hour: Int, minute: Int): Long = Calendar.getInstance().apply {
        add(Calendar.DAY_OF_MONTH, -daysAgo)
        set(Calendar.HOUR_OF_DAY, hour)
        set(Calendar.MINUTE, minute)
    }.timeInMillis

    /**
     * Calendar months are zero-based, hence month - 1, and the time is fixed at 10:00.
     */
    private fun date(year: Int, month: Int, day: Int): Long = Calendar.getInstance().apply {
        set(year, month - 1, day, 10, 0)
    }.timeInMillis

    @Test
    fun todayShowsTheClockTimeOnly() {
        assertEquals("14:05", TimeHelper.showDate(context, time(0, 14, 5), true))
        Settings.System.putString(context.contentResolver, Settings.System.TIME_12_24, "12")
        assertEquals("下午 02:05", TimeHelper.showDate(context, time(0, 14, 5), true))
    }

    @Test
    fun yesterdayShowsTheWordAndTheTimeUnlessAbbreviated() {
        assertEquals("昨天", TimeHelper.showDate(context, time(1, 9, 30), true))
        assertEquals("昨天 09:30", TimeHelper.showDate(context, time(1, 9, 30), false))
    }

    @Test
    fun anEarlierYearShowsTheFullDateAndBefore2019Nothing() {
        assertEquals("2020-03-15", TimeHelper.showDate(context, date(2020, 3, 15), true))
        // A 2018 date gives an empty string, while 2020 shows year-month-day.
        assertEquals("", TimeHelper.showDate(context, date(2018, 6, 1), true))
    }
}
