/*
 * Draws a circular progress indicator: a filled disc, a full background ring set a margin outside
 * it, and a progress arc over that ring. Sizes and colours are read once from the
 * CircleProgressStyle attributes in the constructor. The paints are then built from those values,
 * and onDraw reads the paints and the derived ring radius on every frame. The only value callers
 * can change is the progress, through setProgress, which schedules a redraw.
 */
package com.renrilin.friend.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.renrilin.friend.common.R
import com.renrilin.friend.common.helper.ScreenHelper

/**
 * <pre>
 *     desc   : 圆环进度条
 *</pre>
 */
class AudioProgressPlayerView (context: Context, attrs: AttributeSet): View(context, attrs)  {

    private var mCirclePaint: Paint? = null          // 圆的画笔 实心的
    private var mRingPaint: Paint? = null            // 圆环画笔
    private var mRingPaintBg: Paint? = null          // 圆环底色画笔
    private var mTextPaint: Paint? = null            // 文本画笔

    private var mTxtHeight: Float = 0.toFloat()
    private var mTxtWidth: Float = 0.toFloat()

    private var mXCenter: Int = 0// 获取圆心的x坐标
    private var mYCenter: Int = 0// 获取圆心的y坐标

    private var margin: Float = 0.toFloat()


    /**
     * Denominator of the progress scale, so a progress of 100 maps to a full 360-degree sweep.
     */
    private val mTotalProgress = 100

    private var mRadius: Float = 0.toFloat()         // 圆的半径
    private var mRingRadius: Float = 0.toFloat()     // 圆环的半径
    private var mStrokeWidth: Float = 0.toFloat()    // 圆环的宽度
    private var mCircleColor: Int = 0                // 圆的颜色
    private var mRingColor: Int = 0                  // 圆环的颜色
    private var mRingBgColor: Int = 0                // 圆环底色的颜色
    /**
     * Not clamped: 0 or below draws no arc, and above 100 gives a sweep over 360 degrees, which
     * draws the whole ring.
     */
    private var mProgress: Int = 0                   // 监听进度values


    private var textSize: Float = 0.toFloat()        // 文本字体大小
    private var textColor: Int = 0                   // 文本绘制的颜色


    /**
     * Order matters, because initVariable copies the colours, stroke width and text size that
     * initAttrs has just read into the paints.
     */
    init {
        initAttrs(context, attrs)
        initVariable()
    }

    fun getProgress(): Int {
        return mProgress
    }

    /**
     * set进度
     * @param progress *
     */
    fun setProgress(progress: Int) {
        mProgress = progress
        // postInvalidate lets this be called off the UI thread; the new value is used on the next
        // onDraw.
        postInvalidate()
    }

    private fun initAttrs(context: Context, attrs: AttributeSet) {

        // Attributes missing from the XML fall back to the defaults given below: 0 for radius and
        // stroke width, a 5 dp margin and 23 dp text size through ScreenHelper.dp2px, and colours
        // from resources.
        val typedArray = context.theme
                .obtainStyledAttributes(attrs, R.styleable.CircleProgressStyle, 0, 0)
        mRadius = typedArray.getDimension(R.styleable.CircleProgressStyle_circleRadius, 0f)
        mStrokeWidth = typedArray.getDimension(R.styleable.CircleProgressStyle_circleStrokeWidth, 0f)
        margin = typedArray.getDimension(R.styleable.CircleProgressStyle_circleMargin,
                ScreenHelper.dp2px(5f))
        textSize = typedArray.getDimension(R.styleable.CircleProgressStyle_circleTextSize,
                ScreenHelper.dp2px(23f))
        mCircleColor = typedArray.getColor(R.styleable.CircleProgressStyle_circleColor,
                context.resources.getColor(R.color.green_primary))
        mRingColor = typedArray.getColor(R.styleable.CircleProgressStyle_circleRingColor,
                context.resources.getColor(R.color.green_primary))
        mRingBgColor = typedArray.getColor(R.styleable.CircleProgressStyle_circleRingBgColor,
                context.resources.getColor(R.color.gray_F4F4F4))
        textColor = typedArray.getColor(R.styleable.CircleProgressStyle_circleTextColor,
                context.resources.getColor(R.color.white))
        typedArray.recycle()

        // A stroke is centred on its path, so adding half the stroke width puts the ring's inner
        // edge exactly margin outside the disc. Example: radius 20 px, margin 10 px and stroke 4
        // px give 32 px, so the stroke spans 30 to 34 px and leaves a 10 px gap.
        mRingRadius = mRadius + margin + mStrokeWidth / 2
    }

    /**
     * 初始化画笔
     */
    private fun initVariable() {
        // 圆画笔
        mCirclePaint = Paint()
        mCirclePaint!!.isAntiAlias = true // 设置画笔为抗锯齿
        mCirclePaint!!.color = mCircleColor // 设置画笔颜色
        mCirclePaint!!.style = Paint.Style.FILL

        // 圆环底色画笔
        mRingPaintBg = Paint()
        mRingPaintBg!!.isAntiAlias = true
        mRingPaintBg!!.color = mRingBgColor
        mRingPaintBg!!.style = Paint.Style.STROKE
        mRingPaintBg!!.strokeWidth = mStrokeWidth

        // 圆环画笔 (画要更新动态变化的进度条)
        mRingPaint = Paint()
        mRingPaint!!.isAntiAlias = true
        mRingPaint!!.color = mRingColor
        mRingPaint!!.style = Paint.Style.STROKE
        mRingPaint!!.strokeWidth = mStrokeWidth


        // 文本画笔
        mTextPaint = Paint()
        mTextPaint!!.isAntiAlias = true
        mTextPaint!!.style = Paint.Style.FILL
        mTextPaint!!.color = textColor
        mTextPaint!!.textSize = textSize
        val fontMetrics = mTextPaint!!.getFontMetrics()
        // Line height from ascent to descent, rounded up to a whole pixel.
        mTxtHeight = Math.ceil((fontMetrics.descent - fontMetrics.ascent).toDouble()).toInt().toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        // Recomputed each frame from the current size with integer division, so a view 101 px wide
        // centres at x = 50.
        mXCenter = width / 2
        mYCenter = height / 2
        // 绘制圆形
        canvas.drawCircle(mXCenter.toFloat(), mYCenter.toFloat(), mRadius, mCirclePaint!!)


        // 绘制圆环底色  画整个圆环 360度

        val oval1 = RectF()
        // Square bounds of side 2 × mRingRadius around the centre; drawArc strokes the circle
        // inscribed in them.
        oval1.left = (mXCenter - mRingRadius)
        oval1.top = (mYCenter - mRingRadius)
        oval1.right = mRingRadius * 2 + (mXCenter - mRingRadius)
        oval1.bottom = mRingRadius * 2 + (mYCenter - mRingRadius)

        // 绘制圆环
        canvas.drawArc(oval1, 0f, 360f, false, mRingPaintBg!!)

        // 画进度环
        if (mProgress > 0) {
            // 绘制圆环
            val oval = RectF()

            oval.left = (mXCenter - mRingRadius)
            oval.top = (mYCenter - mRingRadius)
            oval.right = mRingRadius * 2 + (mXCenter - mRingRadius)
            oval.bottom = mRingRadius * 2 + (mYCenter - mRingRadius)

            // Example: progress 25 gives 25 / 100 × 360 = 90 degrees. The arc starts at -90, which
            // is 12 o'clock because angle 0 is 3 o'clock and angles grow clockwise, so it ends at
            // 3 o'clock.
            val sweepAngle = mProgress.toFloat() / mTotalProgress.toFloat() * 360
            // 绘制圆环
            canvas.drawArc(oval, -90f, sweepAngle, false, mRingPaint!!)
        }


    }

}
