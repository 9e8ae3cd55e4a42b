package com.renrilin.friend.video.ui.video.cutter

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The cut range of the trimming timeline: within the video, between the minimum and maximum length. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TCVideoEditViewTest {

    private val cuts = mutableListOf<Pair<Long, Long>>()

    /** 60 s video on a 1024 px timeline (12 px handles): 1000 px of track, 60 ms per px. */
    private fun timeline(maxCut: Long = Long.MAX_VALUE): TCVideoEditView {
        val view = TCVideoEditView(RuntimeEnvironment.getApplication())
        view.maxCutTime = maxCut
        view.measure(View.MeasureSpec.makeMeasureSpec(1024, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1024, 60)
        view.bindMediaInfo(60_000L, 10)
        view.setCutChangeListener(object : Edit.OnCutChangeListener {
            override fun onCutChangeKeyDown() {}
            override fun onCutChangeKeyUp(leftTime: Long, rightTime: Long, currentTimeMs: Int) {
                cuts.add(leftTime to rightTime)
            }
            override fun onCutClick() {}
        })
        return view
    }

    private fun drag(view: View, fromX: Float, toX: Float) {
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to fromX, MotionEvent.ACTION_MOVE to toX, MotionEvent.ACTION_UP to toX).forEach {
            val event = MotionEvent.obtain(time, time, it.first, it.second, 30f, 0)
            view.dispatchTouchEvent(event)
            event.recycle()
        }
    }

    private fun x(time: Long) = 12f + time / 60f

    @Test
    fun rangeStartsAtTheMaximumAllowedAndStaysWithinTheVideo() {
        val whole = timeline()
        assertEquals(0L to 60_000L, whole.leftTime to whole.rightTime)
        drag(whole, x(60_000), 5000f)
        drag(whole, x(0), -500f)
        assertEquals(listOf(0L to 60_000L, 0L to 60_000L), cuts)

        val capped = timeline(maxCut = 30_000L)
        assertEquals(0L to 30_000L, capped.leftTime to capped.rightTime)
    }

    @Test
    fun handlesKeepTheMinimumAndMaximumLength() {
        val view = timeline(maxCut = 30_000L)
        // right handle past the maximum: the range stays 30 s long
        drag(view, x(30_000), x(50_000))
        assertEquals(0L to 30_000L, cuts.last())
        // left handle onto the right one: 1 s stays between them
        drag(view, x(0), x(30_000))
        assertEquals(29_000L to 30_000L, cuts.last())
        // right handle now may go up to 30 s past the left one
        drag(view, x(30_000), x(60_000))
        assertEquals(29_000L to 59_000L, cuts.last())
    }
}
