/*
 * Draws a filled circle surrounded by a progress ring, reading the radius, stroke width, margin,
 * text size and colours from XML attributes once at construction. initAttrs must run before
 * initVariable, because the paints copy the colours, stroke width and text size that initAttrs
 * stores. Each onDraw recentres on the current view size and paints the circle and a full
 * background ring. For positive progress it then adds a clockwise arc from the top and a centred
 * percentage label. setProgress is the only way to change what is shown.
 */
package com.renrilin.friend.user.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.renrilin.friend.common.helper.ScreenHelper
import com.renrilin.friend.user.R

/**
 * Description: 圆形进度条
 **/
class CircleProgressView
/**
 * Only a context-plus-attributes constructor exists, so the view has to be inflated from a layout
 * and attrs must not be null.
 */
constructor(context: Context, attrs: AttributeSet) : View(context, attrs) {

    /**
     * 画笔对象
     */
    private var mCirclePaint: Paint? = null
    private var mRingPaint: Paint? = null
    private var mRingPaintBg: Paint? = null
    private var mTextPaint: Paint? = null

    /**
     * 圆形的半径
     */
    private var mRadius: Float = 0.toFloat()
    /**
     * 圆环的半径
     */
    private var mRingRadius: Float = 0.toFloat()
    /**
     * 圆环的宽度
     */
    private var mStrokeWidth: Float = 0.toFloat()
    /**
     * 圆环离圆边的距离
     */
    private var margin: Float = 0.toFloat()

    /**
     * 圆形的颜色
     */
    private var mCircleColor: Int = 0
    /**
     * 圆环的颜色
     */
    private var mRingColor: Int = 0
    /**
     * 圆环背景的颜色
     */
    private var mRingBgColor: Int = 0
    /**
     * 字体大小
     */
    private var textSize: Float = 0.toFloat()
    /**
     * 字体颜色
     */
    private var textColor: Int = 0

    private var mTxtHeight: Float = 0.toFloat()
    private var mTxtWidth: Float = 0.toFloat()

    private var mXCenter: Int = 0
    private var mYCenter: Int = 0

    /**
     * 总进度
     */
    private val mTotalProgress = 100
    /**
     * 当前进度
     */
    private var mProgress: Int = 0

    init {
        initAttrs(context, attrs)
        initVariable()
    }

    private fun initAttrs(context: Context, attrs: AttributeSet) {
        val typeArray = context.theme.obtainStyledAttributes(attrs, R.styleable.CircleprogressdStyle, 0, 0)

        mRadius = typeArray.getDimension(R.styleable.CircleprogressdStyle_circleRadius, 0f)
        mStrokeWidth = typeArray.getDimension(R.styleable.CircleprogressdStyle_circleStrokeWidth, 0f)
        // Dimensions come back in pixels. If the attribute is absent, the margin defaults to 5dp
        // and the text size to 23dp.
        margin = typeArray.getDimension(R.styleable.CircleprogressdStyle_circleMargin, ScreenHelper.dp2px(5f))

        textSize = typeArray.getDimension(R.styleable.CircleprogressdStyle_circleTextSize, ScreenHelper.dp2px(23f))

        mCircleColor = typeArray.getColor(R.styleable.CircleprogressdStyle_circleColor, context.resources.getColor(R.color.green_primary))
        mRingColor = typeArray.getColor(R.styleable.CircleprogressdStyle_circleRingColor, context.resources.getColor(R.color.green_primary))
        mRingBgColor = typeArray.getColor(R.styleable.CircleprogressdStyle_circleRingBgColor, context.resources.getColor(R.color.gray_F4F4F4))

        textColor = typeArray.getColor(R.styleable.CircleprogressdStyle_circleTextColor, context.resources.getColor(R.color.white))
        typeArray.recycle()

        // The ring is stroked along its centre line, so adding half the stroke puts the stroke's
        // inner edge exactly margin beyond the circle. For example, radius 40, margin 5 and stroke
        // 6 give 48, with ink running from 45 to 51.
        mRingRadius = mRadius + margin + mStrokeWidth / 2
    }

    private fun initVariable() {
        mCirclePaint = Paint()
        mCirclePaint!!.isAntiAlias = true
        mCirclePaint!!.color = mCircleColor
        mCirclePaint!!.style = Paint.Style.FILL

        mRingPaintBg = Paint()
        mRingPaintBg!!.isAntiAlias = true
        mRingPaintBg!!.color = mRingBgColor
        mRingPaintBg!!.style = Paint.Style.STROKE
        mRingPaintBg!!.strokeWidth = mStrokeWidth

        mRingPaint = Paint()
        mRingPaint!!.isAntiAlias = true
        mRingPaint!!.color = mRingColor
        mRingPaint!!.style = Paint.Style.STROKE
        mRingPaint!!.strokeWidth = mStrokeWidth

        mTextPaint = Paint()
        mTextPaint!!.isAntiAlias = true
        mTextPaint!!.style = Paint.Style.FILL
        mTextPaint!!.color = textColor
        mTextPaint!!.textSize = textSize

        // 字体高度
        val fontMetrics = mTextPaint!!.fontMetrics
        // This is the full line height of the label font, rounded up. onDraw uses a quarter of it
        // to push the baseline down so the digits sit roughly centred.
        this.mTxtHeight = Math.ceil((fontMetrics.descent - fontMetrics.ascent).toDouble()).toInt().toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        mXCenter = width / 2
        mYCenter = height / 2

        // 绘制圆形填充色
        canvas.drawCircle(mXCenter.toFloat(), mYCenter.toFloat(), mRadius, mCirclePaint!!)
        val rectBg = RectF()
        rectBg.left = mXCenter - mRingRadius
        rectBg.top = mYCenter - mRingRadius
        rectBg.right = mXCenter - mRingRadius + 2 * mRingRadius
        rectBg.bottom = mYCenter - mRingRadius + 2 * mRingRadius
        // 绘制圆环背景色
        canvas.drawArc(rectBg, 0f, 360f, false, mRingPaintBg!!)
        // Zero or negative progress draws only the circle and the background ring, with no arc and
        // no label.
        if (mProgress > 0) {
            val rect = RectF()
            rect.left = mXCenter - mRingRadius
            rect.top = mYCenter - mRingRadius
            rect.right = mXCenter - mRingRadius + 2 * mRingRadius
            rect.bottom = mYCenter - mRingRadius + 2 * mRingRadius
            // 绘制圆环
            val sweepAngle = mProgress.toFloat() / mTotalProgress * 360
            canvas.drawArc(rect, -90f, sweepAngle, false, mRingPaint!!)

            // 绘制文字
            val content = mProgress.toString() + "%"
            mTxtWidth = mTextPaint!!.measureText(content, 0, content.length)
            canvas.drawText(content,
                    mXCenter - mTxtWidth / 2,
                    mYCenter + mTxtHeight / 4,
                    mTextPaint!!)
        }
    }

    fun setProgress(progress: Int) {
        this.mProgress = progress
        // postInvalidate lets this be called from a background thread; the redraw happens on a
        // later frame.
        postInvalidate()
    }
}
