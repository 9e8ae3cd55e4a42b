/*
 * Base for a sticker whose placement is kept as a centre point, a scale and a clockwise rotation
 * rather than as a view position. add() creates the subclass view, lays it out at its original
 * size and centres it in the container. Every later move, scale, rotate or resize updates these
 * fields and calls update(). update() recomputes contentRect and applies translation, scale and
 * rotation to the view. Hit tests map container points back into the element's unrotated frame
 * with toElementPoint.
 */
package com.renrilin.friend.video.sticker

import android.graphics.PointF
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import android.widget.AbsoluteLayout

/**
 * 贴纸元素：以中心点、缩放和旋转角度记录在容器中的位置，并应用到显示它的 View 上。
 * 新元素放在容器中央，原始宽高由子类在 initView 中给出。
 */
abstract class WsElement {

    protected lateinit var mElementContainerView: DecorationElementContainerView

    protected lateinit var mElementShowingView: View

    /**
     * Unscaled size in px. The view layout always uses this size, and scaling happens through
     * scaleX and scaleY.
     */
    protected var mOriginWidth = 0f

    protected var mOriginHeight = 0f

    protected var mScale = 1f

    /**
     * 旋转角度，顺时针，单位度
     */
    protected var rotate = 0f

    protected var mCenterX = 0f

    protected var mCenterY = 0f

    /**
     * 元素缩放后（不含旋转）在容器中的区域
     */
    val contentRect = RectF()

    var isSelected = false
        private set

    abstract fun initView(): View

    /**
     * 选中后再次点击元素时回调
     */
    open fun selectedClick(event: MotionEvent?) {}

    internal open fun add(container: DecorationElementContainerView) {
        mElementContainerView = container
        mElementShowingView = initView()
        container.addView(mElementShowingView,
                AbsoluteLayout.LayoutParams(mOriginWidth.toInt(), mOriginHeight.toInt(), 0, 0))
        // If the container has not been measured yet, its size is 0 and the element starts at its
        // top-left corner.
        mCenterX = container.width / 2f
        mCenterY = container.height / 2f
        update()
    }

    internal open fun remove() {
        mElementContainerView.removeView(mElementShowingView)
    }

    internal open fun select() {
        isSelected = true
    }

    internal open fun unSelect() {
        isSelected = false
    }

    /**
     * 按新的原始宽高重新布局，中心点不变
     */
    fun resetWidthAndHeight(width: Int, height: Int) {
        mOriginWidth = width.toFloat()
        mOriginHeight = height.toFloat()
        mElementShowingView.layoutParams = AbsoluteLayout.LayoutParams(width, height, 0, 0)
        update()
    }

    /**
     * 按中心点、缩放和角度刷新区域和 View
     */
    open fun update() {
        // Example: a 100x50 original at centre (200, 300) with scale 2 gives contentRect (100,
        // 250, 300, 350). The view keeps its 100x50 layout, is translated to (150, 275) and is
        // scaled around its own middle, so it covers the same rect.
        val halfWidth = mOriginWidth * mScale / 2
        val halfHeight = mOriginHeight * mScale / 2
        contentRect.set(mCenterX - halfWidth, mCenterY - halfHeight, mCenterX + halfWidth, mCenterY + halfHeight)
        mElementShowingView.apply {
            pivotX = mOriginWidth / 2
            pivotY = mOriginHeight / 2
            translationX = mCenterX - mOriginWidth / 2
            translationY = mCenterY - mOriginHeight / 2
            scaleX = mScale
            scaleY = mScale
            rotation = rotate
        }
    }

    /**
     * 平移，中心点不出容器
     */
    internal fun moveBy(dx: Float, dy: Float) {
        // Each axis is clamped separately, so the centre never leaves the container.
        mCenterX = (mCenterX + dx).coerceIn(0f, mElementContainerView.width.toFloat())
        mCenterY = (mCenterY + dy).coerceIn(0f, mElementContainerView.height.toFloat())
        update()
    }

    internal fun scaleAndRotate(scale: Float, rotate: Float) {
        // Any scale below MIN_SCALE is raised to it; there is no upper limit.
        mScale = scale.coerceAtLeast(MIN_SCALE)
        // Kotlin % keeps the sign, so 370 becomes 10 and -400 becomes -40.
        this.rotate = rotate % 360
        update()
    }

    internal val currentScale get() = mScale

    internal val currentRotate get() = rotate

    internal val currentCenterX get() = mCenterX

    internal val currentCenterY get() = mCenterY

    internal fun isShowing() = mElementShowingView.visibility == View.VISIBLE

    /**
     * 容器坐标转为以中心为原点、未旋转的元素坐标
     */
    internal fun toElementPoint(x: Float, y: Float): PointF {
        // Rotates the offset from the centre by -rotate. Example: with rotate 90, a point 10 px
        // below the centre gives (10, 0), the element's own right-hand side.
        val radians = Math.toRadians(-rotate.toDouble())
        val dx = x - mCenterX
        val dy = y - mCenterY
        return PointF((dx * Math.cos(radians) - dy * Math.sin(radians)).toFloat(),
                (dx * Math.sin(radians) + dy * Math.cos(radians)).toFloat())
    }

    internal fun isInside(x: Float, y: Float): Boolean {
        val point = toElementPoint(x, y)
        // Compares against half of the scaled size. With a 100x50 original at scale 2, a point is
        // inside when |x| ≤ 100 and |y| ≤ 50.
        return Math.abs(point.x) <= mOriginWidth * mScale / 2 && Math.abs(point.y) <= mOriginHeight * mScale / 2
    }

    companion object {
        /**
         * 最小缩放比例
         */
        const val MIN_SCALE = 0.2f
    }
}
