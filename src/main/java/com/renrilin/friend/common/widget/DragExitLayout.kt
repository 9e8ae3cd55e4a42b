/*
 * A container that lets the user drag its first child downward to dismiss the hosting Activity. A
 * ViewDragHelper, created in init with the callback below, receives touches through
 * onInterceptTouchEvent and onTouchEvent. The callback clamps movement, fades the black background
 * and shrinks the child as it moves. On release the child either settles back to the position
 * recorded in onLayout, animated through computeScroll, or, past a fifth of the height, the
 * listener gets onExit and the Activity's back press runs. Listeners hear onDrag while the child
 * is moved and onRecover when its left and top are both 0.
 */
package com.renrilin.friend.common.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.support.v4.app.Fragment
import android.support.v4.widget.ViewDragHelper
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

class DragExitLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Resting position of the first child, recorded on every layout and used as the settle target
     * on a cancelled release.
     */
    private var finalLeft = 0
    private var finalTop = 0
    private var dragHelper: ViewDragHelper? = null
    private var dragStateListener: OnDragStateListener? = null
    /**
     * When true the child shrinks with the drag and is reset to scale 1 on a cancelled release.
     */
    private var dragScale = true
            set(needScale) {
                field = needScale
            }
    private val dragCallback = object : ViewDragHelper.Callback() {
        // Recomputed on every position change; decides at release whether to exit or spring back.
        var needRelease = false
        // Latches true once the child passes 100px down; from then it moves freely on both axes,
        // above 0 too, until a cancelled release clears it.
        var needDrag = false

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            super.onViewReleased(releasedChild, xvel, yvel)
            if (needRelease) {
                dragStateListener?.onExit()
                onViewReleasedBack(context)
            } else {
                needDrag = false
                // Only starts the settle; computeScroll keeps it going frame by frame.
                dragHelper?.settleCapturedViewAt(finalLeft, finalTop)
                if (dragScale) {
                    releasedChild?.scaleX = 1f
                    releasedChild?.scaleY = 1f
                }
                invalidate()
            }
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            super.onViewPositionChanged(changedView, left, top, dx, dy)
            if (top == 0 && left == 0) {
                dragStateListener?.onRecover()
            } else {
                dragStateListener?.onDrag()
            }
            // Releasing below a fifth of the height exits. With height 1000 and top 250, percent
            // is 0.75, giving alpha 191 and scale 0.75. Dragging above the start gives percent
            // over 1, which is capped at alpha 255 and scale 1.
            needRelease = top > height * 0.2f
            val percent = 1 - top * 1.0f / height
            val rawAlpha = (percent * 255).toInt()
            val alpha = Math.min(rawAlpha, 0xFF)
            setBackgroundColor(Color.argb(alpha, 0, 0, 0))
            Log.v(DragExitLayout.TAG, "top=" + top + "  present=" + percent
                    + "  alpah=" + alpha)
            if (dragScale) {
                val scale = Math.max(0.3f, Math.min(percent, 1f))
                changedView?.scaleX = scale
                changedView?.scaleY = scale
            }
        }

        // Before the latch, upward moves are pinned at 0 and horizontal ones at 0 below, so a drag
        // begins as a pure downward pull.
        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            if (needDrag) {
                return top
            }
            if (top < 0) {
                return 0
            } else if (top > 100) {
                needDrag = true
            }
            return top
        }

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            return if (!needDrag) {
                0
            } else left
        }

        override fun getViewVerticalDragRange(child: View): Int {
            // A nonzero range lets ViewDragHelper treat vertical motion as a drag.
            return height / 2
        }

        // Any child, on any pointer, can be captured.
        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            return true
        }

    }

    private fun init() {
        setBackgroundColor(Color.BLACK)
        dragHelper = ViewDragHelper.create(this, 1.0f, dragCallback)
    }

    private fun onViewReleasedBack(context: Context) {
        // Hides the whole layout at once, before the back press is handled.
        alpha = 0f
        if (context is Activity) {
            context.onBackPressed()
        } else if (context is Fragment) {
            context.activity?.onBackPressed()
        }
    }


    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Expects at least one child; with none, getChildAt(0) is null and this throws.
        finalLeft = getChildAt(0).left
        finalTop = getChildAt(0).top
    }

    override fun computeScroll() {
        super.computeScroll()
        if (dragHelper?.continueSettling(true) == true) {
            invalidate()
        }
    }

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        // Returns false for a null event.
        return event?.let {
            dragHelper?.shouldInterceptTouchEvent(it)
        } ?: false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.let {
            dragHelper?.processTouchEvent(it)
        }
        // Always consumes the touch so the helper keeps receiving the rest of the gesture.
        return true
    }

    fun setOnDragStateListener(listener: OnDragStateListener) {
        this.dragStateListener = listener
    }

    /**
     * Runs after the property initializers above, so dragCallback already exists when the helper
     * is created.
     */
    init {
        init()
    }

    interface OnDragStateListener {
        fun onDrag()
        fun onRecover()
        fun onExit()
    }

    companion object {

        private val TAG = "DragExitLayout"
    }

}
