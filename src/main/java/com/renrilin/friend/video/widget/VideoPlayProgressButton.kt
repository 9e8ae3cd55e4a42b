/*
 * A circular hold-to-record button that fills a progress arc while the finger stays down. On touch
 * down it posts a delayed message to longHandler, and on up or cancel it removes that message. If
 * the message fires first, onLongTouch enlarges the outer ring, shrinks the inner disc and turns
 * on arc drawing. Callers then feed elapsed milliseconds into updateMillisecondProgress, and
 * onDraw maps them onto maxSecond. Release, or an arc that reaches 360 degrees, notifies the
 * listener and then runs resetAnimAndProgress; isStartAnim keeps startAnim and stopAnim from
 * running twice in a row.
 */
package com.renrilin.friend.video.widget

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.renrilin.friend.video.R

class VideoPlayProgressButton : View {

    //绘制背景、内圆和进度条的画笔
    private lateinit var backgroundPaint: Paint
    private lateinit var progressPaint: Paint
    private lateinit var innerPaint: Paint

    //进度条绘制的范围
    private lateinit var rectF: RectF

    //颜色属性
    private var innerColor = Color.parseColor("#242424")
    private var outerColor = Color.WHITE
    private var progressColor = Color.WHITE

    //进度
    private var progress = 0L
    /**
     * Recomputed on every draw as progress / maxSecond * 360; for example, progress 15000 with
     * maxSecond 30000 gives 180 degrees.
     */
    private var sweepAngle = 0F

    //内外圆半径
    private var outerRadio = 30F
    /**
     * Gives 21 from the default outer radius of 30; it is computed once, so an outerRadio
     * attribute does not change it.
     */
    private var innerRadio = outerRadio * 0.7F

    //进度条属性
    private var progressWidth = 5F
    /**
     * Minus 90 degrees starts the arc at the top of the circle, and it sweeps clockwise from
     * there.
     */
    private val startAngle = -90F

    //最长按压时间
    var maxSecond = 30 * 1000

    //监听
    private var listener: OnProgressTouchListener? = null

    /**
     * Added to the touch-down time to schedule the LONG_PRESS message.
     */
    private val LONGPRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout()
    private val TAP_TIMEOUT = ViewConfiguration.getTapTimeout()

    //触摸属性
    val LONG_PRESS = 2
    /**
     * Set to true only when the delayed message fires, and cleared on each touch down and by
     * reset; it is passed to the listener so a tap can be told apart from a hold.
     */
    var isLongPress = false

    //是否可用
    var isEnable = true

    //动画偏移量
    private var outerRadioDiff = 0F
    /**
     * Animated from 0 toward their targets; onDraw adds the outer offset to outerRadio and
     * subtracts the inner offset from innerRadio.
     */
    private var innerRadioDiff = 0F

    //是否在执行动画
    private var isStartAnim = false

    //是否绘制进度
    private var isShowProgress = false

    //是否支持短按(在按住的时候展示动画)
    var isSupportSingleClick = false

    //长按超时后触发长按事件
    @SuppressLint("HandlerLeak")
    private val longHandler = object : Handler() {
        // Uses the looper of the thread that built the view, so onLongTouch runs there; any other
        // message type is ignored.
        override fun handleMessage(msg: Message?) {
            if (msg?.what == LONG_PRESS) {
                onLongTouch()
            }
        }
    }

    /**
     * Without attributes, every color, radius, width and maxSecond keeps its default.
     */
    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(context, attrs)
    }

    private fun init(context: Context, attributeSet: AttributeSet? = null) {
        if (attributeSet != null) {
            val ta = context.obtainStyledAttributes(attributeSet, R.styleable.VideoPlayProgressButton)
            innerColor = ta.getColor(R.styleable.VideoPlayProgressButton_innerColor, innerColor)
            outerColor = ta.getColor(R.styleable.VideoPlayProgressButton_outerColor, outerColor)
            progressColor = ta.getColor(R.styleable.VideoPlayProgressButton_progressColor, progressColor)
            innerRadio = ta.getDimension(R.styleable.VideoPlayProgressButton_innerRadio, innerRadio)
            outerRadio = ta.getDimension(R.styleable.VideoPlayProgressButton_outerRadio, outerRadio)
            progressWidth = ta.getDimension(R.styleable.VideoPlayProgressButton_progressWidth, progressWidth)
            // The attribute is in seconds and is scaled to milliseconds; the fallback maxSecond /
            // 1000 is 30, which yields 30000.
            maxSecond = ta.getInt(R.styleable.VideoPlayProgressButton_maxSecond, maxSecond / 1000) * 1000
            ta.recycle()
        }

        backgroundPaint = Paint()
        backgroundPaint.isAntiAlias = true
        backgroundPaint.color = outerColor
        // An alpha of 65 out of 255 makes the outer ring a translucent tint of outerColor.
        backgroundPaint.alpha = 65


        progressPaint = Paint()
        progressPaint.isAntiAlias = true
        progressPaint.strokeWidth = progressWidth
        progressPaint.style = Paint.Style.STROKE
        progressPaint.color = progressColor


        innerPaint = Paint()
        innerPaint.isAntiAlias = true
        innerPaint.color = innerColor
    }


    /*
     * 功能描述：根据进度时间更新进度信息
     */
    fun updateMillisecondProgress(time: Long) {
        // Uses the same millisecond unit as maxSecond and is not clamped; onDraw calls finish once
        // the value reaches maxSecond.
        this.progress = time
        invalidate()
    }

    /*
     * 功能描述：获取进度时间
     */
    val progressTime: Long
        get() = this.progress

    /*
     * 功能描述：开始缩放动画
     */
    private fun startAnim() {
        if (isStartAnim) {
            return
        }
        // Targets make the outer ring reach half the width and the inner disc end at a quarter of
        // it. With width 200, outerRadio 30 and innerRadio 21, the outer offset is 70 (radius 100)
        // and the inner offset is -4 (radius 25).
        val center = width / 2F
        val outerMaxRadioDiff = center - outerRadio
        val innerMaxRadioDiff = innerRadio - center * 0.25F
        val outerValueAnim = ValueAnimator.ofFloat(0F, outerMaxRadioDiff)
        outerValueAnim.duration = 300
        outerValueAnim.addUpdateListener {
            outerRadioDiff = it.animatedValue as Float
        }

        val innerValueAnim = ValueAnimator.ofFloat(0F, innerMaxRadioDiff)
        innerValueAnim.duration = 300
        innerValueAnim.addUpdateListener {
            innerRadioDiff = it.animatedValue as Float
            // Only this animator requests a redraw; both animators share a duration and start
            // together, so each frame also picks up the current outer offset.
            postInvalidate()
        }
        innerValueAnim.start()
        outerValueAnim.start()

        isStartAnim = true
    }

    /*
     * 功能描述：结束缩放动画
     */
    private fun stopAnim() {
        if (!isStartAnim) {
            return
        }

        val center = width / 2F
        val outerMaxRadioDiff = center - outerRadio
        val innerMaxRadioDiff = innerRadio - center * 0.25F

        // Covers the same ranges as startAnim, but each value is subtracted from its maximum, so
        // the offsets run back to 0 over 300 ms.
        val outerValueAnim = ValueAnimator.ofFloat(0F, outerMaxRadioDiff)
        outerValueAnim.duration = 300
        outerValueAnim.addUpdateListener {
            outerRadioDiff = outerMaxRadioDiff - (it.animatedValue as Float)
        }

        val innerValueAnim = ValueAnimator.ofFloat(0F, innerMaxRadioDiff)
        innerValueAnim.duration = 300
        innerValueAnim.addUpdateListener {
            innerRadioDiff = innerMaxRadioDiff - (it.animatedValue as Float)
            postInvalidate()
        }
        innerValueAnim.start()
        outerValueAnim.start()


        // Cleared at once rather than when the animation ends, so a new press can start the grow
        // animation immediately.
        isStartAnim = false
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val center = width / 2F

        // Inset by progressWidth - 4 on every side and sized from width on both axes; with a width
        // of 5 the arc spans from 1 to width - 1.
        rectF = RectF(progressWidth - 4, progressWidth - 4, width - (progressWidth - 4), width - (progressWidth - 4))

        // The Math.min calls keep the radii from passing the animation targets.
        val outerMaxRadioDiff = center - outerRadio
        val innerMaxRadioDiff = innerRadio - center * 0.25F

        if (isShowProgress) {
            canvas.drawCircle(center, center, outerRadio + Math.min(outerRadioDiff, outerMaxRadioDiff), backgroundPaint)
            canvas.drawCircle(center, center, innerRadio - Math.min(innerRadioDiff, innerMaxRadioDiff), innerPaint)
            sweepAngle = (progress / maxSecond.toFloat()) * 360
            canvas.drawArc(rectF, startAngle, sweepAngle, false, progressPaint)
            // Finishing notifies the listener and resets state; the next draw then shows no arc.
            if (sweepAngle >= 360F) {
                onProgressFinish()
            }
        } else {
            canvas.drawCircle(center, center, outerRadio + Math.min(outerRadioDiff, outerMaxRadioDiff), backgroundPaint)
            canvas.drawCircle(center, center, innerRadio - Math.min(innerRadioDiff, innerMaxRadioDiff), innerPaint)
        }
    }

    /*
     * 功能描述：长按事件
     */
    internal fun onLongTouch() {
        // With single-click support, the animation already began on touch down.
        if (!isSupportSingleClick) {
            this.startAnim()
        }
        isShowProgress = true
        this.isLongPress = true
        listener?.onLongTouch(this)
    }

    /*
     * 功能描述：松开点击事件
     */
    private fun onTouchUp() {
        // The listener runs before the reset, so it still sees this press's isLongPress value.
        listener?.onTouchUp(this, isLongPress)
        resetAnimAndProgress()
    }

    /*
     * 功能描述：长按进度走完事件
     */
    private fun onProgressFinish() {
        listener?.onProgressFinish(this, isLongPress)
        resetAnimAndProgress()
    }

    /*
     * 功能描述：结束动画和重置进度
     */
    private fun resetAnimAndProgress() {
        isShowProgress = false
        stopAnim()
        reset()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A disabled button consumes every event, so no long press or listener call happens.
        if (!isEnable) {
            return true
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                this.isLongPress = false
                if (isSupportSingleClick) {
                    this.startAnim()
                }
                longHandler.removeMessages(LONG_PRESS)
                // downTime and sendEmptyMessageAtTime both use uptimeMillis, so the message fires
                // LONGPRESS_TIMEOUT after the finger went down.
                longHandler.sendEmptyMessageAtTime(LONG_PRESS, event.downTime + LONGPRESS_TIMEOUT)
            }
            MotionEvent.ACTION_UP -> {
                longHandler.removeMessages(LONG_PRESS)
                // Up and cancel both report a release, including short taps where isLongPress is
                // false.
                onTouchUp()
                return true
            }
            MotionEvent.ACTION_CANCEL -> {
                longHandler.removeMessages(LONG_PRESS)
                onTouchUp()
                return true
            }
        }
        // Returning true keeps the down-to-up gesture flowing to this view.
        return true
    }

    /**
     * Clears progress and flags and redraws; running animations are left as they are.
     */
    fun reset() {
        isShowProgress = false
        this.progress = 0L
        sweepAngle = 0F
        isLongPress = false
        invalidate()
    }

    /**
     * Does not invalidate, so the old arc stays until something else triggers a draw.
     */
    fun resetProgress() {
        this.progress = 0L
        sweepAngle = 0F
    }

    interface OnProgressTouchListener {
        fun onLongTouch(progressBar: VideoPlayProgressButton)
        fun onTouchUp(progressBar: VideoPlayProgressButton, isLongTouch: Boolean)
        fun onProgressFinish(progressBar: VideoPlayProgressButton, isLongTouch: Boolean)
    }

    fun setOnProgressTouchListener(listener: OnProgressTouchListener) {
        this.listener = listener
    }
}
