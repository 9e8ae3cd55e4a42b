/*
 * Lays a colored view over its children while a touch is held down and takes it away when the
 * touch ends or is cancelled, which gives pressed feedback. The overlay is added on ACTION_DOWN in
 * onInterceptTouchEvent. It is removed from either onInterceptTouchEvent or onTouchEvent, so it
 * goes away whichever path the gesture takes.
 */
package com.renrilin.friend.message.chat.view

import android.content.Context
import android.os.Build
import android.support.annotation.RequiresApi
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import com.netease.nim.uikit.R

class ChatMaskView : FrameLayout {
    constructor(context: Context?) : super(context) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView()
    }

    private var bgView: View? = null

    private fun initView(){
        // Being clickable lets this layout claim the gesture when no child does, so its own
        // onTouchEvent still receives the final UP or CANCEL.
        setClickable(true)
    }

    private fun addMaskView() {
        // The null check keeps a repeated DOWN from stacking a second overlay.
        if (bgView == null) {
            bgView = View(context)
            bgView?.setBackgroundResource(R.color.red_F43530)
            // Uses the size measured at press time, so the overlay covers the layout as it stood
            // then.
            addView(bgView, measuredWidth, measuredHeight)
        }
    }

    private fun removeMaskView() {
        bgView?.let { removeView(bgView) }
        bgView = null
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            addMaskView()
        } else if (ev?.action == MotionEvent.ACTION_UP || ev?.action == MotionEvent.ACTION_CANCEL) {
            removeMaskView()
        }
        // Returns whatever FrameLayout decides, so children still receive the touch.
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // When this layout handles the touch itself, later events skip onInterceptTouchEvent.
        if (event?.action == MotionEvent.ACTION_UP || event?.action == MotionEvent.ACTION_CANCEL) {
            removeMaskView()
        }
        return super.onTouchEvent(event)
    }
}
