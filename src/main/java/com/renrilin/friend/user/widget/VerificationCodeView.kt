/*
 * Shows a six-digit code as a row of box TextViews, with a transparent, cursorless EditText
 * stretched over them, so taps and typing reach the EditText while the boxes show its text. Every
 * text change runs through the TextWatcher. It redraws the boxes with showCode, then compares the
 * new length with the previous one to choose between the delete callback and the finish callback.
 * The code property reads the EditText content, so it can be shorter than CODE_LENGTH.
 */
package com.renrilin.friend.user.widget

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.renrilin.friend.user.R

/**
 * 验证码输入框：一个透明的输入框盖在 CODE_LENGTH 个格子上，
 * 输满时回调 OnCodeFinishListener，删除时回调删除监听
 */
class VerificationCodeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Sets both the number of boxes built in init and the maximum length the EditText filter
         * accepts.
         */
        const val CODE_LENGTH = 6
    }

    interface OnCodeFinishListener {
        fun onComplete(code: String?)
    }

    private val editText = EditText(context)
    private val codeTextViews = ArrayList<TextView>()
    private var onCodeFinishListener: OnCodeFinishListener? = null
    /**
     * Uses the same interface as the finish listener and receives the remaining text after any
     * shortening.
     */
    private var onDeleteListener: OnCodeFinishListener? = null

    val code: String
        get() = editText.text.toString()

    init {
        val codeLayout = LinearLayout(context)
        codeLayout.orientation = LinearLayout.HORIZONTAL
        val itemSize = resources.getDimensionPixelSize(R.dimen.verification_code_item_size)
        val itemMargin = resources.getDimensionPixelSize(R.dimen.verification_code_item_margin)
        for (i in 0 until CODE_LENGTH) {
            val textView = TextView(context)
            textView.gravity = Gravity.CENTER
            textView.setTextColor(resources.getColor(R.color.user_text_primary))
            textView.textSize = 24f
            textView.setBackgroundResource(R.drawable.bg_verification_code_item)
            val params = LinearLayout.LayoutParams(itemSize, itemSize)
            // The first box gets no left margin, so the row is CODE_LENGTH items plus CODE_LENGTH
            // - 1 margins wide.
            params.leftMargin = if (i == 0) 0 else itemMargin
            codeLayout.addView(textView, params)
            codeTextViews.add(textView)
        }
        // The box row is added first, so the EditText added later sits on top of it and receives
        // the touches.
        addView(codeLayout, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))

        editText.setBackgroundColor(Color.TRANSPARENT)
        // Transparent text and background hide the real input, so only the boxes show the digits.
        editText.setTextColor(Color.TRANSPARENT)
        editText.isCursorVisible = false
        editText.isLongClickable = false
        editText.inputType = InputType.TYPE_CLASS_NUMBER
        editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(CODE_LENGTH))
        editText.addTextChangedListener(object : TextWatcher {
            // Length after the previous change, used to tell typing from deleting.
            private var lastLength = 0

            override fun afterTextChanged(s: Editable?) {
                val text = s.toString()
                showCode(text)
                // Example: going from 4 to 3 digits fires the delete listener, and going from 5 to
                // 6 fires the finish listener once. Setting the same 6 digits again fires nothing,
                // because the length did not grow.
                if (text.length < lastLength) {
                    onDeleteListener?.onComplete(text)
                } else if (text.length == CODE_LENGTH && text.length > lastLength) {
                    onCodeFinishListener?.onComplete(text)
                }
                lastLength = text.length
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Draws the empty state so the first box starts highlighted.
        showCode("")
    }

    private fun showCode(code: String) {
        // Each box shows the single character at its index or stays empty. With "12", boxes 0 and
        // 1 show 1 and 2 and box 2 is selected. With all six filled no box is selected, since no
        // index equals 6.
        for (i in codeTextViews.indices) {
            codeTextViews[i].text = if (i < code.length) code.substring(i, i + 1) else ""
            // 当前要输入的格子高亮
            codeTextViews[i].isSelected = i == code.length
        }
    }

    fun setOnCodeFinishListener(listener: OnCodeFinishListener?) {
        onCodeFinishListener = listener
    }

    fun setOndeteleListener(listener: OnCodeFinishListener?) {
        onDeleteListener = listener
    }
}
