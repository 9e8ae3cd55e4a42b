/*
 * A horizontal row of segmented progress bars, with one bar inflated per segment by
 * setProgressCount. startProgress makes an index the active segment: it fills every earlier bar
 * and clears bars from the new index when moving backward. updateProgress then sets the active bar
 * out of 100. Both methods index progressList through currPosition, so setProgressCount must be
 * called first.
 */
package com.renrilin.friend.video.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.renrilin.friend.video.R

class VideoProgressBar : LinearLayout {

    companion object {
        /**
         * Every bar uses this as its max.
         */
        private const val DEFAULT_PROGRESS = 100
    }

    /**
     * Stays at -1 until setProgressCount is called.
     */
    private var progressCount = -1
    private var currPosition = 0
    private val progressList = mutableListOf<ProgressBar>()

    constructor(context: Context) : super(context, null)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs, 0)
    /**
     * Only this constructor calls init to set the horizontal orientation.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        orientation = HORIZONTAL
    }

    fun setProgressCount(count: Int) {
        progressCount = count
        initProgressBar(progressCount)
    }

    /**
     * Clears old views and the list, so a second call replaces the segments; a count of 0 or less
     * leaves the row empty because 1..count is then empty.
     */
    private fun initProgressBar(count: Int) {
        progressList.clear()
        removeAllViews()
        for (i in 1..count) {
            val mProgressBar: ProgressBar = LayoutInflater.from(context).inflate(
                    R.layout.layout_progress_bar,
                    this,
                    false
                    ) as ProgressBar
            addView(mProgressBar)
            progressList.add(mProgressBar)
        }
    }

    fun startProgress(from: Int) {
        val localProgressCount = progressCount
        val lastPosition = currPosition

        // Moving back before the current segment empties every segment from the new position through
        // the current one. With currPosition 3 and from 1, bars 1 to 3 are cleared. The count check keeps the index in range.
        if ((from + 1) <= lastPosition && localProgressCount > lastPosition) {
            for (i in from..lastPosition) {
                progressList[i].progress = 0
            }
        }

        currPosition = from
        // Every bar before the new position shows full, with both max and progress set to 100.
        for (i in 0 until from) {
            progressList[i].max = DEFAULT_PROGRESS
            progressList[i].progress = DEFAULT_PROGRESS
        }
    }

    fun updateProgress(progress: Int) {
        progressList[currPosition].max = DEFAULT_PROGRESS
        // Adds 1, so an input of 0 shows 1 and 99 shows a full bar; larger values are clamped by
        // ProgressBar to max.
        progressList[currPosition].progress = progress + 1
    }
}
