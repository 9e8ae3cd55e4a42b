/*
 * Counts a number on screen from one value to another by animating the number property with an
 * ObjectAnimator, whose setter reformats the text on every frame.
 */
package com.renrilin.friend.common.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView

class GoldTextView(context: Context, attrs: AttributeSet) : TextView(context, attrs) {
    private var duration = 1750

    /**
     * The animator finds this by the name "number" through its generated setter, so renaming it
     * breaks the animation.
     */
    var number = 0f
        set(value) {
            field = value
            text = String.format(format, value)
        }

    /**
     * Read by the number setter, so a new format shows only from the next value set.
     */
    private var format = FLOAT_FORMAT

    companion object {
        /**
         * INT_FORMAT shows no decimals (12.6 gives "13"), FLOAT_FORMAT two (3.14159 gives "3.14").
         */
        val INT_FORMAT = "%1$01.0f"
        val FLOAT_FORMAT = "%1$01.2f"
    }

    fun setDuration(duration: Int) {
        this.duration = duration
    }

    fun setFormat(format: String) {
        this.format = format
    }

    /**
     * Counts from 0, so showNumberWithAnimation(100f) runs 0 to 100 over the set duration.
     */
    fun showNumberWithAnimation(number: Float, finishCallback: () -> Unit = {}) {
        showNumberWithAnimation(0f, number, finishCallback)
    }

    /**
     * @param srcNumber 起始金币数
     * @param number    结尾金币数
     */
    fun showNumberWithAnimation(srcNumber: Float, number: Float, finishCallback: () -> Unit = {}) {
        // Eases in and out over duration milliseconds, 1750 by default; finishCallback runs when
        // the animator reports its end.
        ObjectAnimator.ofFloat(this, "number", srcNumber, number).apply {
            this.duration = this@GoldTextView.duration.toLong()
            this.interpolator = AccelerateDecelerateInterpolator()
        }.run {
            start()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    finishCallback()
                }
            })
        }

    }
}
