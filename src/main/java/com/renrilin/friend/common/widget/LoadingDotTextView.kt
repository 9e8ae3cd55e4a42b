/*
 * Cycles the text through one, two and three dots with a runnable that posts itself again every
 * 400 ms. showDotsAnimation restarts the cycle at one dot. stopAnimation or detaching cancels it,
 * and stopAnimation also clears the text.
 */
package com.renrilin.friend.common.widget

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

/**
 * Shows "." to "..." in turn while loading. The dots are the whole text of this view.
 */
class LoadingDotTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var dotCount = 0

    private val dotsRunnable = object : Runnable {
        override fun run() {
            // Counts 1, 2, 3, 1 and so on: from 3, 3 % 3 + 1 gives 1.
            dotCount = dotCount % MAX_DOTS + 1
            text = ".".repeat(dotCount)
            postDelayed(this, INTERVAL_DOTS)
        }
    }

    fun showDotsAnimation() {
        removeCallbacks(dotsRunnable)
        dotCount = 0
        post(dotsRunnable)
    }

    fun stopAnimation() {
        removeCallbacks(dotsRunnable)
        text = ""
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(dotsRunnable)
        super.onDetachedFromWindow()
    }

    companion object {
        private const val MAX_DOTS = 3
        private const val INTERVAL_DOTS = 400L
    }
}
