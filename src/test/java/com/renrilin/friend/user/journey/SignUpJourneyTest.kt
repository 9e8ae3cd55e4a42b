/*
 * Walks through sign-up starting from launch. signUpBySms takes the app through the phone page,
 * the slide check and the SMS code page, and can optionally make a wrong entry on each page first.
 * One test stops at the nickname page and checks that the user is not logged in yet. The other
 * test fills in the nickname, avatar, sex and birthday, then reads the saved profile back from the
 * backend.
 */
package com.renrilin.friend.user.journey

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.widget.EditText
import api.execute
import backend.BackendServer
import com.renrilin.friend.user.R
import com.renrilin.friend.user.api.UserApi
import com.renrilin.friend.user.journey.Journey.awaitValue
import com.renrilin.friend.user.journey.Journey.tap
import com.renrilin.friend.user.ui.login.CheckVerifyCodeActivity
import com.renrilin.friend.user.ui.login.LoginBySmsActivity
import com.renrilin.friend.user.ui.login.UserInfoManager
import com.renrilin.friend.user.ui.register.ChooseAvatarAndSexActivity
import com.renrilin.friend.user.ui.register.ChooseBirthdayActivity
import com.renrilin.friend.user.ui.register.InputNickNameActivity
import com.renrilin.youyou.testsupport.AppStart
import com.renrilin.youyou.ui.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** From the app's start, sign up by SMS code and fill in the registration profile. */
@RunWith(RobolectricTestRunner::class)
class SignUpJourneyTest {

    @Before
    fun setUp() = Journey.freshStart()

    @After
    fun tearDown() = Journey.leaveClean()

    /** The launcher opens the SMS login page; a number typed, the slide check and the SMS code: up to the next step. */
    private fun signUpBySms(phone: String, mistakes: Boolean = false) {
        // freshStart cleared the login, so launching lands on the SMS login page.
        AppStart.launch()
        val login = AppStart.next(LoginBySmsActivity::class.java)
        val phoneField = login.findViewById<EditText>(R.id.inputPhoneNum)
        if (mistakes) {
            // The number is one digit short, so the local check refuses it before any request.
            // With no dialog shown, the slide check never opened.
            phoneField.setText(phone.dropLast(1))
            tap(login.findViewById(R.id.mainButton))
            assertEquals("请输入正确的手机号", AppStart.lastToast())
            assertTrue(ShadowDialog.getShownDialogs().isEmpty())
        }
        phoneField.setText(phone)
        tap(login.findViewById(R.id.mainButton))
        // passSlideCheck fails the test unless the check dialog closes.
        Journey.passSlideCheck()

        val verify = AppStart.next(CheckVerifyCodeActivity::class.java)
        // The backend records the code it sent to this phone. Polling until that code exists also
        // waits for the send request to finish.
        val code = awaitValue("the SMS code") { BackendServer.lastSmsCode(phone) }
        if (mistakes) {
            // Picks a code that always differs from the real one: 111111 only when the real code
            // is 000000, otherwise 000000.
            Journey.enterSmsCode(verify, if (code == "000000") "111111" else "000000")
            // Matches any toast that mentions the code, rather than one exact message.
            awaitValue("the refusal") { AppStart.lastToast()?.takeIf { it.contains("验证码") } }
        }
        // The view reacts to a complete code on its own, so no button press follows.
        Journey.enterSmsCode(verify, code)
    }

    @Test
    fun job5_smsSignUpRefusesAMalformedNumberAndAWrongCodeThenAsksForANickname() {
        signUpBySms("13900000501", mistakes = true)
        AppStart.next(InputNickNameActivity::class.java)
        // A new number has no finished profile, so the code page leads to registration without
        // logging in. The user id is kept in QuestionHelper instead, as the next line checks.
        assertFalse(UserInfoManager.isLogin())
        assertEquals(BackendServer.userIdOf("13900000501"), com.renrilin.friend.user.helper.QuestionHelper.userId)
    }

    @Test
    fun job7_registrationStepsSaveTheProfileThenOpenTheMainScreen() {
        signUpBySms("13900000701")
        val nick = AppStart.next(InputNickNameActivity::class.java)
        nick.findViewById<EditText>(R.id.inputNormalText).setText("小林")
        tap(nick.findViewById(R.id.mainButton))

        val avatar = AppStart.next(ChooseAvatarAndSexActivity::class.java)
        tap(avatar.findViewById(R.id.imageAvatar))
        // Returns a picked and cropped image to the avatar page, in answer to the picker launch
        // that the avatar tap made.
        shadowOf(avatar).receiveResult(AppStart.nextStarted(), Activity.RESULT_OK, Journey.picked("face.png"))
        tap(avatar.findViewById(R.id.mainButton))
        // An avatar alone is not enough: the page asks for a sex before it goes on.
        assertEquals("请选择性别", AppStart.lastToast())
        tap(avatar.findViewById(R.id.femaleSexButton))
        tap(avatar.findViewById(R.id.mainButton))

        val birthday = AppStart.next(ChooseBirthdayActivity::class.java)
        tap(birthday.findViewById(R.id.layoutInputSelector))
        val picker = awaitValue("the date picker") { ShadowDialog.getLatestDialog() as? DatePickerDialog }
        // Months count from 0, so month 4 is May and the saved birthday is 1995-05-06.
        picker.updateDate(1995, 4, 6)
        // Pressed directly on the dialog button; tap's 4-second gap applies only to the app's own
        // views.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        tap(birthday.findViewById(R.id.mainButton))

        AppStart.next(MainActivity::class.java)
        assertTrue(UserInfoManager.isLogin())
        val saved = UserApi.getLoginInfo().execute().data!!
        assertEquals("小林", saved.nickName)
        // Female is stored as 1.
        assertEquals(1, saved.sex)
        assertEquals("1995-05-06", saved.birthday)
        // The profile holds the address the backend gave the uploaded file, not the local crop
        // path.
        assertTrue(saved.avatar!!.startsWith("https://api.service.example/files/"))
    }
}
