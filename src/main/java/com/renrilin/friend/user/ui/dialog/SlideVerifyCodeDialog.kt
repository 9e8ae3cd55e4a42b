/*
 * Shows a slider that must be dragged fully up or down, with the direction picked at random for
 * each dialog. The init block places the thumb at the bottom for UP and at the top for DOWN, sets
 * the texts, and installs a touch listener that moves the thumb along the track. On release,
 * checkSlide either dismisses the dialog and passes the token to the callback, or animates the
 * thumb back and shows the retry tip.
 */
package com.renrilin.friend.user.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.renrilin.friend.user.R
import com.renrilin.friend.user.api.SlideType
import java.util.Random

/**
 * 发送验证码前的滑动验证：按提示把滑块向上或向下滑到头即通过，
 * 通过后关闭弹窗并回调 token（"滑动方向:手机号:时间戳"），token 随发送验证码接口的 captcha 参数上传
 */
class SlideVerifyCodeDialog(context: Context, private val phone: String?, private val callback: (String) -> Unit)
    : Dialog(context, R.style.CustomDialog_1) {

    companion object {
        // 滑过轨道的比例达到该值即通过
        private const val PASS_PROGRESS = 0.95f
    }

    /**
     * Fixed for the dialog's life, so the thumb position, texts, drag sign and token all use the
     * same direction.
     */
    private val slideType = if (Random().nextBoolean()) SlideType.UP else SlideType.DOWN

    // 向上滑时滑块在轨道底部，位移为负
    private val direction = if (slideType == SlideType.UP) -1 else 1

    private val slideTrack: View
    private val slideThumb: TextView
    private val slideTip: TextView
    private var downY = 0f

    init {
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_slide_verify_code, null)
        setContentView(dialogView)

        slideTrack = dialogView.findViewById(R.id.slideTrack)
        slideThumb = dialogView.findViewById(R.id.slideThumb)
        slideTip = dialogView.findViewById(R.id.slideTip)

        val params = slideThumb.layoutParams as FrameLayout.LayoutParams
        params.gravity = if (slideType == SlideType.UP) Gravity.BOTTOM else Gravity.TOP
        slideThumb.layoutParams = params
        slideThumb.setText(if (slideType == SlideType.UP) R.string.slide_thumb_up else R.string.slide_thumb_down)
        showTip(R.string.slide_up_to_verify, R.string.slide_down_to_verify)

        slideThumb.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> downY = event.rawY
                // The drag is turned so the allowed direction is positive, clamped to
                // 0..maxOffset, then turned back. For UP with a 500px track and a 100px thumb, max
                // is 400. A finger moved 150px up gives a delta of -150, and -1 × -150 = 150, so
                // translationY is -150. Moving down gives a negative value that clamps to 0.
                MotionEvent.ACTION_MOVE -> slideThumb.translationY = direction * Math.max(0f, Math.min(maxOffset(), direction * (event.rawY - downY)))
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> checkSlide()
            }
            // Returning true for every event, ACTION_DOWN included, keeps the move and up events
            // coming to this listener.
            true
        }
    }

    /**
     * 0 before layout, when both heights are still 0.
     */
    private fun maxOffset(): Float = (slideTrack.height - slideThumb.height).toFloat()

    private fun checkSlide() {
        val max = maxOffset()
        // max must be positive, so a release before layout never passes. With max 400, the thumb
        // must be at least 0.95 × 400 = 380px along.
        if (max > 0 && direction * slideThumb.translationY >= max * PASS_PROGRESS) {
            dismiss()
            callback.invoke("${slideType.type}:$phone:${System.currentTimeMillis()}")
        } else {
            // 没有滑到头，滑块回到起点重新滑
            slideThumb.animate().translationY(0f).start()
            showTip(R.string.slide_up_again, R.string.slide_down_again)
        }
    }

    private fun showTip(upTip: Int, downTip: Int) {
        slideTip.text = context.getString(if (slideType == SlideType.UP) upTip else downTip, phone ?: "")
    }
}
