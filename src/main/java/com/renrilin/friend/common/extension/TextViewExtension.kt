/*
 * Turns a text into a TextView with up to two coloured, clickable ranges. The resource overload
 * loads the string and passes every argument on to the String overload. That overload builds a
 * SpannableString, attaches one ClickableSpan per range and installs LinkMovementMethod so that
 * touches reach the spans.
 */
package com.renrilin.friend.common.extension

import android.support.annotation.ColorRes
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import com.renrilin.friend.common.R

fun TextView.setSpanText(
    @StringRes resResId: Int,
    @ColorRes colorResId: Int,
    startIndex: Int, endIndex:
    Int,
    clickFun: ((View) -> Unit)? = null,
    @ColorRes secondColorResId: Int = R.color.colorPrimary,
    secondStartIndex: Int = 0,
    secondEndIndex: Int = 0,
    secondClickFun: ((View) -> Unit)? = null
) {
    val string = context.getString(resResId)
    setSpanText(string, colorResId, startIndex, endIndex, clickFun, secondColorResId, secondStartIndex, secondEndIndex, secondClickFun)
}

fun TextView.setSpanText(
    string: String,
    @ColorRes colorResId: Int,
    startIndex: Int, endIndex:
    Int,
    clickFun: ((View) -> Unit)? = null,
    @ColorRes secondColorResId: Int = R.color.colorPrimary,
    secondStartIndex: Int = 0,
    secondEndIndex: Int = 0,
    secondClickFun: ((View) -> Unit)? = null
) {
    // Both spans are always attached, and each paints its range with its own colour resource
    // without the underline ClickableSpan draws by default. Indices are character offsets with an
    // exclusive end, so startIndex 2 and endIndex 5 cover characters 2, 3 and 4.
    val span = SpannableString(string)
    span.setSpan(
        object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(context!!, colorResId)
                ds.isUnderlineText = false
            }
            // A null clickFun leaves the range coloured but does nothing when it is tapped.
            override fun onClick(widget: View) {
                clickFun?.invoke(widget)
            }
        }, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    span.setSpan(
        object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(context!!, secondColorResId)
                ds.isUnderlineText = false
            }
            override fun onClick(widget: View) {
                secondClickFun?.invoke(widget)
            }
        },
        secondStartIndex,
        secondEndIndex,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    text = span
    // Without a link movement method the TextView does not route touches to ClickableSpan, so
    // neither onClick would run.
    movementMethod = LinkMovementMethod.getInstance()
}
