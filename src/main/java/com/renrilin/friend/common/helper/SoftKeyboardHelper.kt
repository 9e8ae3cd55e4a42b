/*
 * Detects the soft keyboard by comparing the window's visible display height with the first height
 * it records. It registers itself as a global layout listener when constructed, reports each new
 * keyboard height and one hide per show, and runs at most once the job queued by
 * postKeyboardHidden.
 */
package com.renrilin.friend.common.helper

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

class SoftKeyboardHelper(private val mRootView: View, private val mShowKeyboardListener: ShowKeyboardListener) : ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Baseline visible height, taken on the first layout pass that finds it unset, which assumes
     * the keyboard is hidden at that moment.
     */
    private var mOriginHeight: Int = 0
    var isShowKeyboard: Boolean = false
        private set
    var keyboardHeight: Int = 0
        private set
    private var mPostKeyboardHiddenJob: Runnable? = null

    init {
        mRootView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    interface ShowKeyboardListener {
        fun onShowKeyboard(keyboardHeight: Int)
        fun onHideKeyboard()
    }

    fun getWindowVisibleDisplayHeight(): Int {
        val r = Rect()
        mRootView.getWindowVisibleDisplayFrame(r)
        return r.height()
    }

    override fun onGlobalLayout() {
        if (mOriginHeight <= 0) {
            mOriginHeight = getWindowVisibleDisplayHeight()
        }
        // For example, a baseline of 1800 and a current height of 1100 gives 700, which is above
        // 150, so the keyboard counts as shown at height 700; a current height of 1750 gives 50,
        // which counts as hidden.
        val height = mOriginHeight - getWindowVisibleDisplayHeight()
        if (height > KEYBOARD_THREHOLD) {
            //  高度差超过阈值即认为键盘已显示
            isShowKeyboard = true
            if (height != keyboardHeight) {
                //  如有变化，则存储新高度并告知监听者
                keyboardHeight = height
                mShowKeyboardListener.onShowKeyboard(keyboardHeight)
            }
        } else if (height <= KEYBOARD_THREHOLD && isShowKeyboard) {
            isShowKeyboard = false
            keyboardHeight = 0
            mShowKeyboardListener.onHideKeyboard()
            mPostKeyboardHiddenJob?.let {
                it.run()
                mPostKeyboardHiddenJob = null
            }
        }
    }

    /**
     * Replaces any job still pending. The job runs on the next hide, not immediately, even if the
     * keyboard is already hidden.
     */
    fun postKeyboardHidden(job: Runnable) {
        mPostKeyboardHiddenJob = job
    }

    companion object {
        private var KEYBOARD_THREHOLD = 150
    }
}
