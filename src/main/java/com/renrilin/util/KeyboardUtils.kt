/*
 * Shows and hides the soft keyboard for an EditText, and clears references that the system
 * InputMethodManager holds to views of a given Context. showSoftInput posts its work to a Handler,
 * so focus and the keyboard request run after the optional delay. collapseSoftInput hides the
 * keyboard at once, through the input's window token. fixInputMethodManagerLeak reads three named
 * private fields of the manager by reflection and nulls each one whose View belongs to the passed
 * Context.
 */
package com.renrilin.util

import android.content.Context
import android.os.Handler
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object KeyboardUtils {
    /**
     * 显示键盘
     * @param input
     * @param delayTime
     */
    @JvmStatic
    @JvmOverloads
    fun showSoftInput(input: EditText, delayTime: Long = 0) {
        // Handler() binds to the calling thread's Looper, so the caller needs a Looper thread.
        // Even with a delay of 0, the block runs on a later message-loop pass, not inline.
        Handler().postDelayed({
            // Focusability is turned on before requestFocus, because requestFocus does nothing for
            // a view that cannot take focus.
            input.isFocusable = true
            input.isFocusableInTouchMode = true
            input.requestFocus()
            val imm = input.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(input, 0)
        }, delayTime)
    }

    /**
     * 关闭EditText输入键盘
     * @param input
     */
    @JvmStatic
    fun collapseSoftInput(input: EditText) {
        val imm = input.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(input.windowToken, 0)
    }

    /**
     * 修复 InputMethodManager 内存泄漏
     */
    @JvmStatic
    fun fixInputMethodManagerLeak(context: Context?) {
        if (context == null) {
            return
        }
        // Any reflection failure is printed and swallowed, so the caller is unaffected. A missing
        // field stops the fields after it from being released.
        try {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (imm == null) {
                return
            }

            // mCurRootView.mContext 持有Context 释放对应引用
            releaseInputMethodManagerField("mCurRootView", imm, context)
            // mServedView.mContext 持有Context 释放对应引用
            releaseInputMethodManagerField("mServedView", imm, context)
            // mNextServedView.mContext 持有Context 释放对应引用
            releaseInputMethodManagerField("mNextServedView", imm, context)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    @Throws(IllegalAccessException::class, NoSuchFieldException::class)
    private fun releaseInputMethodManagerField(fieldName: String, inputMethodManager: InputMethodManager, context: Context) {
        val declaredField = inputMethodManager.javaClass.getDeclaredField(fieldName)
        val accessible = declaredField.isAccessible
        if (!accessible) {
            declaredField.isAccessible = true
        }
        val fieldValue = declaredField[inputMethodManager]
        if (fieldValue is View) {
            // This is an identity check, so only views built on exactly this Context instance are
            // released. Views of other contexts are left in place.
            if (fieldValue.context === context) { // 判断是否需要释放
                declaredField[inputMethodManager] = null
            }
        }
        // Puts back the field's original accessibility flag, whether or not it was changed above.
        declaredField.isAccessible = accessible
    }
}
