/*
 * Draws four equal bars with gaps of the same width between them, each centred vertically, and
 * animates them by redrawing on a timer posted to the view's own message queue. startPlay and
 * stopPlay set the isPlaying flag and the frame counter that onDraw reads. frameRunnable advances
 * the frame every 150 ms and posts itself again until stopPlay or detaching removes it. initView
 * sets the bar colour and puts the view into its resting state, so it should run before the view
 * is shown.
 */
package com.renrilin.friend.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View

import com.renrilin.friend.common.R

/**
 * Sound bars beside a voice player: they rise and fall in turn while the voice plays and rest at a
 * low height when stopped.
 */
class AudioItemAnimView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var frame = 0
    private var isPlaying = false

    private val frameRunnable = object : Runnable {
        override fun run() {
            frame++
            invalidate()
            postDelayed(this, INTERVAL_FRAME)
        }
    }

    fun initView() {
        paint.color = ContextCompat.getColor(context, R.color.green_primary)
        stopPlay()
    }

    fun startPlay() {
        isPlaying = true
        // Removing the runnable first stops a repeated startPlay from queueing a second copy,
        // which would advance the frames twice as fast.
        removeCallbacks(frameRunnable)
        post(frameRunnable)
    }

    fun stopPlay() {
        isPlaying = false
        frame = 0
        removeCallbacks(frameRunnable)
        invalidate()
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(frameRunnable)
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        // The four bars and three gaps share the width as seven equal slots: a 70 px view gives 10
        // px bars with left edges at 0, 20, 40 and 60.
        val barWidth = width.toFloat() / (BAR_COUNT * 2 - 1)
        for (i in 0 until BAR_COUNT) {
            // Playing: each bar steps through the heights, one step behind its left neighbour.
            val level = if (isPlaying) HEIGHT_LEVELS[(frame + i) % HEIGHT_LEVELS.size] else HEIGHT_LEVELS[0]
            val barHeight = height * level
            val left = i * barWidth * 2
            canvas.drawRect(left, (height - barHeight) / 2, left + barWidth, (height + barHeight) / 2, paint)
        }
    }

    companion object {
        private const val BAR_COUNT = 4
        private const val INTERVAL_FRAME = 150L
        private val HEIGHT_LEVELS = floatArrayOf(0.3f, 0.6f, 1f, 0.6f)
    }
}
