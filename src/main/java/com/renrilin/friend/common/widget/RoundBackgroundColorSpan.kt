/*
 * Draws the span's text in textColor on top of a rounded bgColor rectangle, then restores the
 * paint's color. getSize reports the plain text width, so padding and radius change only what is
 * drawn, not the space the span takes.
 */
package com.renrilin.friend.common.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

class RoundBackgroundColorSpan(private val bgColor: Int, private val textColor: Int, private val radius: Int, private val padding:Int) : ReplacementSpan() {

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        return paint.measureText(text, start, end).toInt()
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        // 记录原始画笔颜色用于恢复，保证只有 span 范围内的文字是不同的
        val originColor = paint.color

        paint.color = bgColor
        // The top is inset by 4×padding and the bottom by 2×padding. For example, padding 2 gives
        // top+8 and bottom−4.
        val rectF = RectF(x, top.toFloat() + padding * 4,
                x + paint.measureText(text, start, end + padding),
                bottom.toFloat() - padding * 2)

        canvas.drawRoundRect(rectF, radius.toFloat(), radius.toFloat(), paint)

        paint.color = textColor
        // The baseline is lifted by 2×padding to sit inside the rectangle, and null text draws as
        // an empty string.
        canvas.drawText(text?:"", start, end, x, y.toFloat() - padding * 2, paint)

        paint.color = originColor
    }
}
