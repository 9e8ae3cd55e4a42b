/*
 * Draws a square scan frame: a dim mask over everything outside it and short bars at its four
 * corners. The frame is recomputed on each onDraw from the view's current size, so it follows
 * layout changes. The Rect and Paint are reused across draws.
 */
package com.renrilin.friend.zxing.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

/**
 * 扫描框：框外半透明遮罩，框的四角描边
 */
class ViewfinderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val density = resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val frame = Rect()

    override fun onDraw(canvas: Canvas) {
        // 扫描框边长 252dp，水平居中，在底部 235dp 的操作区之上垂直居中
        val size = Math.min((252 * density).toInt(), width)
        val left = (width - size) / 2
        val top = Math.max(0, (height - (235 * density).toInt() - size) / 2)
        frame.set(left, top, left + size, top + size)

        paint.color = MASK_COLOR
        // The mask is four bands: full width above and below the frame, and strips to its left and
        // right only between its top and bottom, so no area is darkened twice.
        canvas.drawRect(0f, 0f, width.toFloat(), frame.top.toFloat(), paint)
        canvas.drawRect(0f, frame.top.toFloat(), frame.left.toFloat(), frame.bottom.toFloat(), paint)
        canvas.drawRect(frame.right.toFloat(), frame.top.toFloat(), width.toFloat(), frame.bottom.toFloat(), paint)
        canvas.drawRect(0f, frame.bottom.toFloat(), width.toFloat(), height.toFloat(), paint)

        paint.color = CORNER_COLOR
        val length = 20 * density
        val thick = 3 * density
        val l = frame.left.toFloat()
        val t = frame.top.toFloat()
        val r = frame.right.toFloat()
        val b = frame.bottom.toFloat()
        // Each corner is two bars, 20dp long and 3dp thick, lying inside the frame's edge.
        canvas.drawRect(l, t, l + length, t + thick, paint)
        canvas.drawRect(l, t, l + thick, t + length, paint)
        canvas.drawRect(r - length, t, r, t + thick, paint)
        canvas.drawRect(r - thick, t, r, t + length, paint)
        canvas.drawRect(l, b - thick, l + length, b, paint)
        canvas.drawRect(l, b - length, l + thick, b, paint)
        canvas.drawRect(r - length, b - thick, r, b, paint)
        canvas.drawRect(r - thick, b - length, r, b, paint)
    }

    companion object {
        private val MASK_COLOR = Color.parseColor("#60000000")
        private val CORNER_COLOR = Color.parseColor("#08CF4E")
    }
}
