/*
 * The overlay drawn over a selected sticker: a white frame, a round delete handle with an × at the
 * top-left, and a round scale-and-rotate handle with a ring at the bottom-right. DecorationElement
 * sizes this view to the content plus one handle radius on every side. The inset used here
 * therefore puts the frame exactly on the content edge and the handle centres on its corners.
 */
package com.renrilin.friend.video.sticker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View

/**
 * 贴纸选中框：边框，左上角删除按钮（×），右下角缩放旋转按钮
 */
class DecorationView(context: Context) : View(context) {

    private var decorationElement: DecorationElement? = null

    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        // Stroke widths are 2 dp converted to pixels.
        strokeWidth = 2 * context.resources.displayMetrics.density
    }

    private val handlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.FILL
    }

    private val markPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#333333")
        style = Paint.Style.STROKE
        strokeWidth = 2 * context.resources.displayMetrics.density
    }

    fun setDecorationElement(element: DecorationElement) {
        decorationElement = element
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = Sticker.handleRadius
        val right = width - radius
        val bottom = height - radius
        canvas.drawRect(radius, radius, right, bottom, borderPaint)
        // 删除
        canvas.drawCircle(radius, radius, radius, handlePaint)
        // The arms of the × and the ring radius are half the handle radius, so both marks stay
        // inside the filled circle.
        val mark = radius / 2
        canvas.drawLine(radius - mark, radius - mark, radius + mark, radius + mark, markPaint)
        canvas.drawLine(radius + mark, radius - mark, radius - mark, radius + mark, markPaint)
        // 缩放旋转
        canvas.drawCircle(right, bottom, radius, handlePaint)
        canvas.drawCircle(right, bottom, mark, markPaint)
    }
}
