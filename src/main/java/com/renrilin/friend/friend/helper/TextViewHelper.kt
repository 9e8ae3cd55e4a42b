/*
 * Shortens a TextView to fit a number of lines and appends a clickable colored tail that restores
 * the full text, or shows the full text when expanded. toggleEllipsize stores its arguments and
 * posts the work so the view's width is known.
 */
package com.renrilin.friend.friend.helper

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import com.renrilin.friend.common.YouYouLog
import com.renrilin.friend.common.extension.getColorValue

class TextViewHelper {
    private var textView: TextView? = null
    private var originText: String? = null
    private var endText: String = ""
    private var endColorID: Int? = null
    private var minLines: Int = 1
    private var isExpand: Boolean = true

    fun toggleEllipsize(textView: TextView, minLines: Int, originText: String, endText: String, endColorID: Int, isExpand: Boolean) {
        // Empty text leaves the view and stored state untouched.
        if (TextUtils.isEmpty(originText)) return
        this.textView = textView
        this.minLines = minLines
        this.originText = originText
        this.endText = endText
        this.endColorID = endColorID
        this.isExpand = isExpand

        textView.post{
            textEllipsize(isExpand, textView, originText, endText, minLines, endColorID)
        }

    }

    private fun textEllipsize(isExpand: Boolean, textView: TextView?, originText: String?, endText: String, minLines: Int, endColorID: Int?) {
        if (textView == null || endColorID == null || originText == null) return
        if (isExpand) {
            textView.text = originText
        } else {
            val paddingLeft = textView.paddingLeft
            val paddingRight = textView.paddingRight

            val textPaint = textView.paint
            // Rough room reserved for the tail: with textSize 40px and a two-character endText, it
            // is 40 × 5 = 200px.
            val endTextWidth = textView.textSize * (endText.length + 3)
            // Width for all lines minus the tail. With width 600, padding 20 on each side and
            // minLines 2, it is 560 × 2 − 200 = 920px.
            val maxTextWidth = (textView.width - paddingLeft - paddingRight) * minLines - (endTextWidth)
            val resultText = TextUtils.ellipsize(originText, textPaint, maxTextWidth, TextUtils.TruncateAt.END)
            YouYouLog.i("toggleEllipsize", "toggleEllipsize $resultText = ${resultText.length} , $originText = ${originText.length}")

            // A shorter result means the text was truncated; only then is the tail added.
            if (resultText.length < originText.length) {
                val fullText = "" + resultText + endText
                val fullSpan = SpannableStringBuilder(fullText)
                // The span covers only endText; tapping it replaces the text with originText.
                fullSpan.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        textView.text = originText
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = textView.getColorValue(endColorID)
                        ds.isAntiAlias = true
                        ds.isUnderlineText = false
                    }
                }, fullText.length - endText.length, fullText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

                textView.text = fullSpan
            } else {
                textView.text = originText
            }
        }
    }
}
