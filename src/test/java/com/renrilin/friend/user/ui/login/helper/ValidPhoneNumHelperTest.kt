/*
 * Checks ValidPhoneNumHelper.validInputNumber on its own: which input it accepts, and that each
 * refusal shows a hint through MyToast. The hint is read back from Robolectric's latest toast.
 */
package com.renrilin.friend.user.ui.login.helper

import android.app.Application
import android.widget.TextView
import android.widget.Toast
import com.renrilin.widget.MyToast
import com.renrilin.widget.ToastConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The phone-number check before the SMS login asks the server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ValidPhoneNumHelperTest {

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        // Applies the toast configuration before any toast is shown.
        ToastConfig.getInstance(app).apply()
        // MyToast reuses one toast whose view is a TextView; Robolectric's Toast.makeText makes none, so it is given here
        MyToast::class.java.getDeclaredField("sToast").apply { isAccessible = true }.set(null, Toast(app).apply { view = TextView(app) })
    }

    /**
     * Reads the text from the TextView that setUp gave MyToast's shared toast.
     */
    private fun latestToast() = (ShadowToast.getLatestToast().view as TextView).text.toString()

    @Test
    fun acceptsElevenDigitsStartingWithOne() {
        assertTrue(ValidPhoneNumHelper.validInputNumber("13800000001"))
        // Spaces around the number are ignored.
        assertTrue(ValidPhoneNumHelper.validInputNumber(" 13800000001 "))
    }

    @Test
    fun rejectsOtherInputWithAHint() {
        // Blank input gets the missing-number hint, which differs from the hint for a malformed
        // number.
        assertFalse(ValidPhoneNumHelper.validInputNumber("  "))
        assertEquals("请输入手机号", latestToast())
        // Ten digits, twelve digits, a leading 2 and a letter are each refused with the same hint.
        // The number is passed as the assertion message so a failure names it.
        for (phone in listOf("1380000000", "138000000012", "23800000001", "1380000000a")) {
            assertFalse(phone, ValidPhoneNumHelper.validInputNumber(phone))
            assertEquals("请输入正确的手机号", latestToast())
        }
    }
}
