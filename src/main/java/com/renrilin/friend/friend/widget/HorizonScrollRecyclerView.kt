/*
 * RecyclerView that claims a touch gesture once it moves mainly sideways. It starts from the
 * parent class's own intercept decision and overrides it only on a horizontal move and on release.
 */
package com.renrilin.friend.friend.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.renrilin.widget.RecyclerView

class HorizonScrollRecyclerView : RecyclerView {
    /**
     * Down position of the current gesture; it is not updated on move, so distances are measured
     * from where the finger landed.
     */
    private var lastX: Float = 0f
    private var lastY: Float = 0f

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        var intercept = super.onInterceptTouchEvent(e)
        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                lastX = e.x
                lastY = e.y
            }
            MotionEvent.ACTION_MOVE -> {
                // Absolute horizontal distance; moveY below is computed the same way.
                var moveX = e.x - lastX
                moveX = if (moveX > 0f) {
                    moveX
                } else {
                    0f - moveX
                }

                var moveY = e.y - lastY
                moveY = if (moveY > 0f) {
                    moveY
                } else {
                    0f - moveY
                }

                // 横向滑动为主时由自身拦截
                val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
                // With a slop of 8 px, moveX 12 and moveY 5 intercepts; moveX 5 and moveY 12 keeps
                // the parent class's result.
                if (moveX > touchSlop || moveY > touchSlop) {
                    // Once either distance passes the touch slop, ties count as horizontal.
                    // Ancestors are told not to take the rest of the gesture.
                    if (moveX >= moveY) {
                        requestDisallowInterceptTouchEvent(true)
                        intercept = true
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                // Release never intercepts, whatever super returned.
                intercept = false
            }

        }
        return intercept
    }
}
