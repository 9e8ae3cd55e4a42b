package com.renrilin.friend.common.helper

import android.app.Application
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Name, title and question inputs are capped by weighted length: a Chinese character counts 1, others 0.5. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StringLengthInputFilterTest {

    @Test
    fun inputPastTheWeightedCapIsCutToWhatFits() {
        val editText = EditText(RuntimeEnvironment.getApplication())
        editText.filters = arrayOf(StringLengthInputFilter(3))
        editText.setText("你好")
        editText.append("abcd")
        // "你好ab" weighs 3; one more letter would round up to 4.
        assertEquals("你好ab", editText.text.toString())
    }
}
