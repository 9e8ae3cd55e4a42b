/*
 * Caps an EditText at maxLenth units, where an ASCII character costs one unit and any other
 * character costs two. It does this by installing an InputFilter that returns a cut prefix in
 * place of the typed text.
 */
package com.renrilin.friend.common.helper

import android.text.InputFilter
import android.text.Spanned
import android.widget.EditText

object EdittextHelper {

    /**
     * The limit is in units, not characters: 16 allows 16 ASCII characters or 8 wide ones.
     */
    private var maxLenth = 16

    fun setInputFilter(editText: EditText) {
        // Assigning filters replaces any filters already set on editText.
        editText.filters = arrayOf(object : InputFilter {
            override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence {
                // ASCII characters count as 1, others as 2
                var length = 0

                var i = 0
                while (length <= maxLenth && i < dest.length) {
                    if (dest[i++].toInt() < 128) {
                        length++
                    } else {
                        length = length + 2
                    }
                }

                if (length > maxLenth) {
                    return dest.subSequence(0, i - 1)
                }

                var j = 0
                // Example: dest holds 15 ASCII characters and source is "ab". The length reaches
                // 16 after 'a' and 17 after 'b', so the loop stops at j=2, and subSequence(0, 1)
                // keeps only "a".
                while (length <= maxLenth && j < source.length) {
                    if (source[j++].toInt() < 128) {
                        length++
                    } else {
                        length = length + 2
                    }
                }
                return if (length > maxLenth) {
                    source.subSequence(0, j - 1)
                } else source.subSequence(0, j)
            }
        })
    }
}
