/*
 * A round press-and-hold button that draws a filled circle and, while pressed, a ring arc that
 * grows with elapsed time up to maxSecond milliseconds. The caller drives the arc with
 * startProgress and stopProgress. Touch handling tracks the press and the finger's screen Y.
 * Dragging above the view's top by more than moveDiffY marks an invalid area, which turns the ring
 * red and notifies the listener on each change. Release, cancel, or the arc reaching a full circle
 * each end the press through onTouchUp, which the isPress flag limits to one call per press, and
 * then reset clears the state.
 */
package com.netease.nim.uikit.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import com.netease.nim.uikit.R
import com.renrilin.friend.common.helper.ScreenHelper

class VoicePlayProgressButton : View {

    //进度条 画笔
    private lateinit var progressPaint: Paint

    //背景 画笔
    private lateinit var backgroundPaint: Paint

    //进度条宽度
    private var progressWidth = 4f

    //外部背景和进度条的颜色
    private var outerColor = Color.WHITE
    private var progressColor = Color.GREEN

    //当前进度
    private var progress = 0f
    private val startAngle = -90f
    private var sweepAngle = 0f //进度圈度数
    /**
     * The limit is in milliseconds; the XML attribute gives it in seconds.
     */
    private var maxSecond = 60 * 1000

    private var rawY = 0f

    //是否移到了无效区域
    private var isMoveToInvalidArea = false
    /**
     * This is a pixel distance above the view's top edge that the finger must pass to count as the
     * invalid area.
     */
    private var moveDiffY = ScreenHelper.dp2px(20)
    var isPress = false

    //延迟时间
    private var delayTime = 60f

    /**
     * Each tick adds delayTime ms and redraws, and it reposts itself only while progress is within
     * maxSecond. With 60000 ms, each tick is about 166.67 ms and advances the arc one degree.
     */
    private val runnable = object : Runnable {
        override fun run() {
            progress += delayTime
            if (progress <= maxSecond) {
                invalidate()
                postDelayed(this, delayTime.toLong())
            }
        }
    }

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        //自定义属性获取属性集中的属性
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.VoiceProgressButton)
            outerColor = ta.getColor(R.styleable.VoiceProgressButton_outerColor, outerColor)
            progressColor = ta.getColor(R.styleable.VoiceProgressButton_progressColor, progressColor)
            progressWidth = ta.getDimension(R.styleable.VoiceProgressButton_progressWidth, progressWidth)
            // The attribute is read in seconds, defaulting to the current limit converted to
            // seconds, then multiplied back to ms.
            maxSecond = ta.getInt(R.styleable.VoiceProgressButton_maxSecond, maxSecond / 1000) * 1000
            ta.recycle()
        }

        backgroundPaint = Paint()
        backgroundPaint.isAntiAlias = true
        backgroundPaint.color = outerColor
        progressPaint = Paint()
        progressPaint.isAntiAlias = true
        progressPaint.strokeWidth = progressWidth
        progressPaint.style = Paint.Style.STROKE
        progressPaint.color = progressColor

        isClickable = true
    }


    /**
     * 开始进度条
     */
    fun startProgress() {
        progress = 0f
        // Removing first keeps a second startProgress from running two tick chains at once.
        removeCallbacks(runnable)
        // Splits the limit into 360 ticks. The posted delay is truncated to whole ms while
        // progress adds the fractional value.
        delayTime = maxSecond / 360f
        postDelayed(runnable, delayTime.toLong())
    }


    fun stopProgress(){
        progress=0f
        invalidate()
        removeCallbacks(runnable)
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawCircle(width / 2f, width / 2f, width / 2f, backgroundPaint)
        // The rectangle is inset by progressWidth - 4, so with the default width of 4 the arc
        // spans the full view width.
        val rectF = RectF(progressWidth - 4, progressWidth - 4, width - (progressWidth - 4), width - (progressWidth - 4))
        if (isPress) {
            // For example, progress 30000 of 60000 gives a 180° sweep.
            sweepAngle = (progress / maxSecond) * 360
            canvas.drawArc(rectF, startAngle, sweepAngle, false, progressPaint)
            // A full circle ends the press from inside drawing, judging the area from the last
            // recorded rawY.
            if (sweepAngle >= 360) {
                onTouchUp(isMoveToInvalidArea(this@VoicePlayProgressButton, rawY))
            }
        }
    }

    private fun onTouchUp(isMoveToInvalidArea: Boolean) {
        // This guard ensures the listener's onTouchUp fires once per press, whether from timeout
        // or release.
        if (isPress) {
            isPress = false
            listener?.onTouchUp(this@VoicePlayProgressButton, isMoveToInvalidArea)
            reset()
        }
    }

    private fun isMoveToInvalidArea(view: View, rawY: Float): Boolean {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        // location[1] is the view's top on screen. With a top of 1500 and moveDiffY of 60, a rawY
        // of 1400 counts as invalid.
        return rawY < (location[1] - moveDiffY)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {

            MotionEvent.ACTION_DOWN -> {
                rawY = event.rawY
                // Each press starts in the valid area with the normal ring color.
                isMoveToInvalidArea = false
                progressPaint.color = progressColor
                isPress = true
                listener?.onTouch(this@VoicePlayProgressButton)
            }

            MotionEvent.ACTION_MOVE -> {
                rawY = event.rawY
                val invalidArea = isMoveToInvalidArea(this@VoicePlayProgressButton, rawY)
                if (invalidArea) {
                    progressPaint.color = Color.RED
                } else {
                    progressPaint.color = progressColor
                }
                moveToAreaChange(invalidArea)
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                rawY = event.rawY
                val invalidArea = isMoveToInvalidArea(this@VoicePlayProgressButton, rawY)
                // Reports any last area change before the release callback.
                moveToAreaChange(invalidArea)
                onTouchUp(invalidArea)

            }

        }

        // Always consuming the event keeps MOVE and UP events coming after DOWN.
        return true
    }

    //上移变化
    private fun moveToAreaChange(isMoveToInvalidArea: Boolean) {
        // Only reports transitions, so repeated MOVE events in the same area notify once.
        if (this.isMoveToInvalidArea != isMoveToInvalidArea) {
            listener?.moveToAreaChange(isMoveToInvalidArea)
            this.isMoveToInvalidArea = isMoveToInvalidArea
        }
    }

    /**
     * Posted ticks are not removed here; only startProgress and stopProgress remove them.
     */
    fun reset() {
        isPress = false
        resetProgress()
        invalidate()
    }

    fun resetProgress() {
        progress = 0f
        sweepAngle = 0f
    }

    interface OnProgressTouchListener {
        fun onTouch(progressBar: VoicePlayProgressButton)
        fun onTouchUp(progressBar: VoicePlayProgressButton, isMoveToInvalidArea: Boolean)

        fun moveToAreaChange(isMoveToInvalidArea: Boolean)
    }

    private var listener: OnProgressTouchListener? = null

    fun setOnProgressTouchListener(listener: OnProgressTouchListener) {
        this.listener = listener
    }


}
