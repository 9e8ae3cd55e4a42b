/*
 * A timeline view for choosing a cut range. Thumbnails stretch across a track inset by one handle
 * width on each side, times map linearly onto that track, and two handles mark leftTime and
 * rightTime. bindMediaInfo must run first to set the duration and the thumbnail slots, and
 * addBitmap fills the slots later. A touch picks a handle at down and moves it through moveLeftTo
 * or moveRightTo, which enforce the range rules. The result goes to the listener at up.
 */
package com.renrilin.friend.video.ui.video.cutter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.renrilin.friend.video.R

/**
 * 视频裁剪时间轴：铺满缩略图，左右两个滑块选出裁剪区间。
 * 区间始终在视频时长之内，长度在 minCutTime 与 maxCutTime 之间（视频更短时为整段视频）。
 */
class TCVideoEditView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : View(context, attrs) {

    /**
     * 最短裁剪时长，毫秒
     */
    var minCutTime: Long = 1000L

    /**
     * 最长裁剪时长，毫秒
     */
    var maxCutTime: Long = Long.MAX_VALUE

    var leftTime: Long = 0
        private set

    var rightTime: Long = 0
        private set

    private var duration: Long = 0

    private var thumbnails = arrayOfNulls<Bitmap>(0)

    private var listener: Edit.OnCutChangeListener? = null

    /**
     * 12 dp in px; this is also the inset of the track at both ends.
     */
    private val handleWidth = 12 * resources.displayMetrics.density

    /**
     * 0 未按住滑块，-1 左滑块，1 右滑块
     */
    private var touchHandle = 0

    private val thumbPaint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val shadePaint = Paint().apply { color = Color.parseColor("#99000000") }
    private val handlePaint = Paint().apply { color = Color.WHITE }
    private val rect = RectF()

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.TCVideoEditView)
        // The attributes are read as Int; without maxCutTime in XML the limit stays at
        // Long.MAX_VALUE.
        minCutTime = ta.getInt(R.styleable.TCVideoEditView_minCutTime, minCutTime.toInt()).toLong()
        if (ta.hasValue(R.styleable.TCVideoEditView_maxCutTime)) {
            maxCutTime = ta.getInt(R.styleable.TCVideoEditView_maxCutTime, 0).toLong()
        }
        ta.recycle()
    }

    /**
     * 绑定视频时长和缩略图数量，区间从头开始取最长允许的一段
     */
    fun bindMediaInfo(durationMs: Long, thumbnailCount: Int) {
        duration = Math.max(durationMs, 0)
        // Replaces the slot array, so bitmaps added before this call are dropped.
        thumbnails = arrayOfNulls(Math.max(thumbnailCount, 0))
        leftTime = 0
        // Example: a 30 s video with maxCutTime 15000 starts as 0..15000, and a 5 s video starts
        // as the whole 0..5000.
        rightTime = Math.min(duration, maxCutTime)
        invalidate()
    }

    fun addBitmap(index: Int, bitmap: Bitmap?) {
        if (index in thumbnails.indices) {
            thumbnails[index] = bitmap
            invalidate()
        }
    }

    fun setCutChangeListener(listener: Edit.OnCutChangeListener?) {
        this.listener = listener
    }

    /**
     * 移动左滑块：不小于 0，不超过最长时长，且与右滑块至少相距最短时长
     */
    fun moveLeftTo(time: Long) {
        // Example: right 8000, max 5000 and min 1000 give lower 3000 and upper 7000, so a request
        // for 1000 lands on 3000. If the bounds cross, upper is applied last and wins.
        val lower = Math.max(0, rightTime - maxCutTime)
        val upper = Math.max(rightTime - minCutTime, 0)
        leftTime = Math.min(Math.max(time, lower), upper)
        invalidate()
    }

    /**
     * 移动右滑块：不超过视频时长，不超过最长时长，且与左滑块至少相距最短时长
     */
    fun moveRightTo(time: Long) {
        // Example: left 3000, duration 10000, max 5000 and min 1000 give upper 8000 and lower
        // 4000. If the bounds cross, lower is applied last and wins, and lower never exceeds the
        // duration.
        val upper = leftTime + Math.min(duration - leftTime, maxCutTime)
        val lower = Math.min(leftTime + minCutTime, duration)
        rightTime = Math.max(Math.min(time, upper), lower)
        invalidate()
    }

    /**
     * At least 1 px, so the time mapping never divides by zero before layout.
     */
    private val trackWidth get() = Math.max(width - handleWidth * 2, 1f)

    private fun timeToX(time: Long): Float {
        // Example: width 1000, handleWidth 36 and duration 10000 give a 928 px track, so 5000 ms
        // maps to x 500 and xToTime(500) maps back to 5000. xToTime does not clamp; the move
        // methods do.
        return if (duration <= 0) handleWidth else handleWidth + trackWidth * time / duration
    }

    private fun xToTime(x: Float): Long {
        return ((x - handleWidth) / trackWidth * duration).toLong()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val leftX = timeToX(leftTime)
                val rightX = timeToX(rightTime)
                touchHandle = when {
                    // The left handle takes a press only on its half of the gap between the
                    // handles, so overlapping hit zones split at the midpoint. With handles at 100
                    // and 120, a press at 105 picks left and one at 115 picks right.
                    Math.abs(event.x - leftX) <= handleWidth * 2 && event.x <= (leftX + rightX) / 2 -> -1
                    Math.abs(event.x - rightX) <= handleWidth * 2 -> 1
                    else -> 0
                }
                if (touchHandle != 0) {
                    listener?.onCutChangeKeyDown()
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (touchHandle < 0) {
                    moveLeftTo(xToTime(event.x))
                } else if (touchHandle > 0) {
                    moveRightTo(xToTime(event.x))
                }
            }
            // A release with no handle held reports a click, even after dragging. Otherwise the
            // released handle's time is reported along with the range.
            MotionEvent.ACTION_UP -> {
                if (touchHandle == 0) {
                    listener?.onCutClick()
                } else {
                    val currentTime = if (touchHandle < 0) leftTime else rightTime
                    listener?.onCutChangeKeyUp(leftTime, rightTime, currentTime.toInt())
                }
                touchHandle = 0
            }
            MotionEvent.ACTION_CANCEL -> touchHandle = 0
        }
        // Consumes every event so that move and up arrive after the down.
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val top = 0f
        val bottom = height.toFloat()
        if (thumbnails.isNotEmpty()) {
            // Each slot gets an equal cell of the track, and slots not yet filled stay blank.
            val cellWidth = trackWidth / thumbnails.size
            thumbnails.forEachIndexed { index, bitmap ->
                bitmap ?: return@forEachIndexed
                val left = handleWidth + cellWidth * index
                rect.set(left, top, left + cellWidth, bottom)
                canvas.drawBitmap(bitmap, null, rect, thumbPaint)
            }
        }
        val leftX = timeToX(leftTime)
        val rightX = timeToX(rightTime)
        // 区间外变暗
        canvas.drawRect(handleWidth, top, leftX, bottom, shadePaint)
        canvas.drawRect(rightX, top, width - handleWidth, bottom, shadePaint)
        // 滑块与上下边框
        canvas.drawRect(leftX - handleWidth, top, leftX, bottom, handlePaint)
        canvas.drawRect(rightX, top, rightX + handleWidth, bottom, handlePaint)
        val line = handleWidth / 4
        canvas.drawRect(leftX, top, rightX, top + line, handlePaint)
        canvas.drawRect(leftX, bottom - line, rightX, bottom, handlePaint)
    }
}
