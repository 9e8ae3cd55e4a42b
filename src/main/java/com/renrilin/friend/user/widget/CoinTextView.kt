/*
 * Wraps one text view in a LinearLayout and strips the blank space a font reserves around its
 * glyphs, so the visible ink sits flush against the edges. The inner view compares its text bounds
 * with the font metrics, pulls itself up and right with negative margins, and shifts its canvas so
 * drawing starts at the ink. The outer onMeasure then widens itself by the inner view's horizontal
 * padding.
 */
package com.renrilin.friend.user.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

class CoinTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    private var textView: MyTextViewInner? = null
    init {
        init(attrs, defStyleAttr)
    }

    private fun init(attrs: AttributeSet?, defStyleAttr: Int) {
        // Picks the inner constructor that matches what was supplied, so a zero style is never
        // passed on explicitly.
        if (attrs != null && defStyleAttr > 0) {
            textView = MyTextViewInner(this, context, attrs, defStyleAttr)
        } else if (attrs != null) {
            textView = MyTextViewInner(this, context, attrs)
        } else {
            textView = MyTextViewInner(this, context!!)
        }

        setPadding(0, 0, 0, 0)
        addView(textView)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(measuredWidth + textView!!.paddingLeft + textView!!.paddingRight, measuredHeight)
    }

    fun getTextView(): TextView? {
        return textView
    }



    class MyTextViewInner : android.support.v7.widget.AppCompatTextView {
        private var minRect: Rect? = null
        private var fontMetricsInt: Paint.FontMetricsInt? = null
        internal val owner: CoinTextView
        private val noDefaultPadding = true
        constructor(view: CoinTextView, context: Context) : super(context) {
            owner = view
        }

        constructor(view: CoinTextView, context: Context, attrs: AttributeSet) : super(context, attrs) {
            owner = view
        }

        constructor(view: CoinTextView, context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
            owner = view
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            if (fontMetricsInt == null)
                fontMetricsInt = Paint.FontMetricsInt()
            paint.getFontMetricsInt(fontMetricsInt)

            if (minRect == null)
                minRect = Rect()
            paint.getTextBounds(text.toString(), 0, text.length, minRect)

            val lp = layoutParams
            val mlp = lp as ViewGroup.MarginLayoutParams
            // The top gap (ink top minus font top) and the bottom gap (font bottom minus ink
            // bottom) both go into one negative top margin. For example, font top -30, font bottom
            // 8, ink top -22 and ink bottom 0 give -8 - 30 + 22 = -16.
            mlp.topMargin = -(fontMetricsInt!!.bottom - minRect!!.bottom) + fontMetricsInt!!.top - minRect!!.top
            // measuredWidth here still holds the previous pass's value, because super.onMeasure
            // runs afterwards. The cast needs a parent whose params are margin params, as
            // LinearLayout's are.
            mlp.rightMargin = -(minRect!!.left + (measuredWidth - minRect!!.right))
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }

        override fun onDraw(canvas: Canvas) {
            if (noDefaultPadding) {
                if (fontMetricsInt == null)
                    fontMetricsInt = Paint.FontMetricsInt()
                paint.getFontMetricsInt(fontMetricsInt)

                if (minRect == null)
                    minRect = Rect()
                paint.getTextBounds(text.toString(), 0, text.length, minRect)
                // Moves the drawing left by the ink's left offset and down by the bottom gap,
                // matching the margins set in onMeasure.
                canvas.translate((-minRect!!.left).toFloat(), (fontMetricsInt!!.bottom - minRect!!.bottom).toFloat())
            }

            super.onDraw(canvas)
        }

        override fun setText(text: CharSequence, type: TextView.BufferType) {
            super.setText(text, type)
            // New text changes the ink bounds, so a fresh layout pass is needed to recompute the
            // margins.
            requestLayout()
        }
    }
}
