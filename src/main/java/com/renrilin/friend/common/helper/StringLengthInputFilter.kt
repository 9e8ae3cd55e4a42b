package com.renrilin.friend.common.helper

import android.text.InputFilter
import android.text.Spanned

/**
 * Caps input at maxLength as counted by StringLengthHelper.getLengthByCommonRuler: a Chinese
 * character counts 1, any other character 0.5. Input past the cap is cut to what still fits.
 */
class StringLengthInputFilter(private val maxLength: Int) : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val kept = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length)
        val input = source.subSequence(start, end).toString()
        if (StringLengthHelper.getLengthByCommonRuler(kept + input) <= maxLength) {
            return null
        }
        var count = input.length
        while (count > 0 && StringLengthHelper.getLengthByCommonRuler(kept + input.substring(0, count)) > maxLength) {
            count--
        }
        // Never keep half of a surrogate pair.
        if (count > 0 && Character.isHighSurrogate(input[count - 1])) {
            count--
        }
        return source.subSequence(start, start + count)
    }
}
