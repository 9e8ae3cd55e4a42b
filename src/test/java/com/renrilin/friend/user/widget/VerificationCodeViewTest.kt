/*
 * Builds VerificationCodeView on its own and records what its two listeners receive while digits
 * are typed into, and deleted from, its single EditText.
 */
package com.renrilin.friend.user.widget

import android.app.Application
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Entering the SMS code: a full code logs in at once, deleting a digit takes the login back. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VerificationCodeViewTest {

    @Test
    fun fullCodeCompletesAndDeletingReports() {
        val view = VerificationCodeView(RuntimeEnvironment.getApplication())
        val completed = ArrayList<String?>()
        val deleted = ArrayList<String?>()
        view.setOnCodeFinishListener(object : VerificationCodeView.OnCodeFinishListener {
            override fun onComplete(code: String?) {
                completed.add(code)
            }
        })
        // The delete listener reuses the finish-listener interface, so its onComplete receives the
        // code left after a deletion.
        view.setOndeteleListener(object : VerificationCodeView.OnCodeFinishListener {
            override fun onComplete(code: String?) {
                deleted.add(code)
            }
        })
        val input = (0 until view.childCount).map { view.getChildAt(it) }.filterIsInstance<EditText>().single()

        "1234567".forEach { input.text.append(it) }
        assertEquals(listOf("123456"), completed)
        assertEquals("123456", view.code)

        // Removing the last of the six digits reports the remaining five to the delete listener
        // and does not fire completion again.
        input.text.delete(5, 6)
        assertEquals(listOf("12345"), deleted)
        assertEquals("12345", view.code)
        assertEquals(1, completed.size)
    }
}
