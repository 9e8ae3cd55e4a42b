/*
 * Drives a DecorationElementContainerView laid out at 1000 by 1000, using TextPasterView elements
 * cut from blank bitmaps. It checks placement, dragging, the corner handles and the EditTextEvent
 * that a tap on selected text posts. touch turns a list of points into one gesture of DOWN, MOVEs
 * and UP sent to the container, so each expected rectangle can be worked out from the point
 * offsets. Sticker.initialize runs before the container is built.
 */
package com.renrilin.friend.video.sticker

import android.graphics.Bitmap
import android.graphics.RectF
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.renrilin.friend.video.data.VideoTextParam
import com.renrilin.friend.video.event.EditTextEvent
import com.renrilin.friend.video.paster.TextPasterView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Placing, moving, scaling, rotating, deleting and editing pasters and text on the image or video. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DecorationElementContainerViewTest {

    private lateinit var container: DecorationElementContainerView

    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        Sticker.initialize(context)
        container = DecorationElementContainerView(context)
        // Exact specs fix the size at 1000 by 1000, so every new element is centred on (500, 500).
        container.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        container.layout(0, 0, 1000, 1000)
    }

    /**
     * The bitmap's size becomes the element's size, and the added element becomes the selected
     * one.
     */
    private fun addText(width: Int, height: Int): TextPasterView {
        val text = TextPasterView(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888))
        text.videoTextParam = VideoTextParam(text = "你好")
        container.addSelectAndUpdateElement(text)
        return text
    }

    /**
     * The first point is DOWN, the last UP and any in between MOVE, all with the same times; a
     * single point would give only a DOWN. The result is true if the container consumed any of the
     * events.
     */
    private fun touch(vararg points: Pair<Float, Float>): Boolean {
        val time = SystemClock.uptimeMillis()
        var handled = false
        points.forEachIndexed { index, point ->
            val action = when (index) {
                0 -> MotionEvent.ACTION_DOWN
                points.size - 1 -> MotionEvent.ACTION_UP
                else -> MotionEvent.ACTION_MOVE
            }
            val event = MotionEvent.obtain(time, time, action, point.first, point.second, 0)
            handled = container.dispatchTouchEvent(event) || handled
            // Events from obtain go back to the pool once they have been dispatched.
            event.recycle()
        }
        return handled
    }

    @Test
    fun newElementIsPlacedInTheMiddleAndIsTheOnlySelectedOne() {
        val first = addText(200, 100)
        // 200 by 100 centred on (500, 500): left is 500 − 100 = 400 and top is 500 − 50 = 450.
        assertEquals(RectF(400f, 450f, 600f, 550f), first.contentRect)
        val second = addText(100, 100)
        assertSame(second, container.selectedElement)
        assertFalse(first.isSelected)
        // a touch on the free area clears the selection and goes on to the views below
        assertFalse(touch(50f to 50f, 50f to 50f))
        assertNull(container.selectedElement)
    }

    @Test
    fun draggingMovesTheElementAndKeepsItsCentreInside() {
        val text = addText(200, 100)
        touch(500f to 500f, 550f to 520f, 600f to 550f, 600f to 550f)
        // The drag moved by (100, 50), so left becomes 400 + 100 = 500 and top 450 + 50 = 500.
        assertEquals(RectF(500f, 500f, 700f, 600f), text.contentRect)
        touch(600f to 550f, 900f to 550f, 1500f to 550f, 1500f to 550f)
        // Dragging to x 1500 would put the centre at 1500; it stops at the edge, 1000, so the rect
        // spans 900 to 1100.
        assertEquals(RectF(900f, 500f, 1100f, 600f), text.contentRect)
    }

    @Test
    fun cornerHandlesScaleRotateAndDelete() {
        val text = addText(200, 100)
        // the lower right handle, dragged twice as far from the centre, doubles the size
        touch(600f to 550f, 650f to 575f, 700f to 600f, 700f to 600f)
        // The handle went from (600, 550), 100 by 50 off the centre, to (700, 600), 200 by 100
        // off, giving 400 by 200 about (500, 500).
        assertEquals(RectF(300f, 400f, 700f, 600f), text.contentRect)
        // turned a quarter round the centre: the upper left handle is now at (600, 300)
        touch(700f to 600f, 600f to 700f, 400f to 700f, 400f to 700f)
        // Rotation leaves the unrotated content rect as it was.
        assertEquals(RectF(300f, 400f, 700f, 600f), text.contentRect)
        // A tap on that handle's new spot removes the element from the list and its view from the
        // container.
        touch(600f to 300f, 600f to 300f)
        assertTrue(container.elementList.isEmpty())
        assertEquals(0, container.childCount)
    }

    @Test
    fun tappingTheSelectedTextAsksToEditIt() {
        val events = mutableListOf<EditTextEvent>()
        val subscriber = object {
            @Subscribe
            fun onEdit(event: EditTextEvent) {
                events.add(event)
            }
        }
        // Registered on the default bus for this test only; the finally block unregisters it so it
        // gets no events from later tests.
        EventBus.getDefault().register(subscriber)
        try {
            val first = addText(200, 100)
            // Deselected so that the next tap is the one that selects.
            container.unSelectElement()
            // the first tap selects, the second one edits
            touch(500f to 500f, 500f to 500f)
            assertTrue(events.isEmpty())
            touch(500f to 500f, 500f to 500f)
            assertEquals(1, events.size)
            assertSame(first, events[0].textPasterView)
            assertEquals("你好", events[0].textParam?.text)
        } finally {
            EventBus.getDefault().unregister(subscriber)
        }
    }
}
