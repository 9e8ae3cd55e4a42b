package com.renrilin.friend.user.journey

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import api.execute
import backend.BackendServer
import com.renrilin.friend.common.arouter.user.UserRouter
import com.renrilin.friend.user.R
import com.renrilin.friend.user.api.UserApi
import com.renrilin.friend.user.journey.Journey.await
import com.renrilin.friend.user.journey.Journey.follow
import com.renrilin.friend.user.journey.Journey.toast
import com.renrilin.friend.user.ui.login.CheckVerifyCodeActivity
import com.renrilin.friend.user.ui.login.LoginBySmsActivity
import com.renrilin.friend.user.ui.login.UserInfoManager
import com.renrilin.friend.user.ui.register.ChooseAvatarAndSexActivity
import com.renrilin.friend.user.ui.register.ChooseBirthdayActivity
import com.renrilin.friend.user.ui.register.InputNickNameActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Job 5: from the SMS login page the launcher opens, sign up by SMS code and fill in the profile. */
@RunWith(RobolectricTestRunner::class)
class SignUpJourneyTest {

    @Before
    fun setUp() {
        BackendServer.ensureStarted()
        Journey.readableToasts()
    }

    companion object {
        /** The SMS login page, a number typed, the slide check and the SMS code: the app's sign-up up to its next step. */
        fun signUpBySms(phone: String, mistakes: Boolean = false) {
            UserRouter.goLoginBySmsPage()
            val login = follow(LoginBySmsActivity::class.java)
            val phoneField = login.findViewById<EditText>(R.id.inputPhoneNum)
            if (mistakes) {
                phoneField.setText(phone.dropLast(1))
                Journey.tap(login.findViewById(R.id.mainButton))
                assertEquals("请输入正确的手机号", toast())
                assertTrue(ShadowDialog.getShownDialogs().isEmpty())
            }
            phoneField.setText(phone)
            Journey.tap(login.findViewById(R.id.mainButton))
            Journey.passSlideCheck()

            val verify = follow(CheckVerifyCodeActivity::class.java)
            val code = await("the SMS code") { BackendServer.lastSmsCode(phone) }
            if (mistakes) {
                Journey.enterSmsCode(verify, if (code == "000000") "111111" else "000000")
                await("the refusal") { toast()?.takeIf { it.contains("验证码") } }
            }
            Journey.enterSmsCode(verify, code)
        }
    }

    @Test
    fun job5_smsSignUpRefusesAMalformedNumberAndAWrongCodeThenAsksForANickname() {
        signUpBySms("13900000501", mistakes = true)

        val next = Journey.nextStarted()
        assertEquals(InputNickNameActivity::class.java.name, next.component?.className)
        assertFalse(UserInfoManager.isLogin())
        assertEquals(BackendServer.userIdOf("13900000501"), com.renrilin.friend.user.helper.QuestionHelper.userId)
    }
}
