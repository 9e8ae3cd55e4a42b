/*
 * Drives two profile journeys through the whole app under Robolectric, against the backend that
 * BackendServer keeps. In the first, a logged-in user whose profile the backend rejects is sent to
 * the audit page and must set a new avatar and nickname. In the second, a user edits nickname, sex
 * and birthday from Settings, and a recreated edit screen must close its open date picker. Each
 * test starts with Journey.freshStart and ends with Journey.leaveClean, and checks what was saved
 * by reading the login info back from the backend with a blocking execute.
 */
package com.renrilin.friend.user.journey

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.widget.Button
import android.widget.EditText
import api.execute
import backend.BackendServer
import com.renrilin.friend.common.arouter.setting.SettingRouter
import com.renrilin.friend.friend.api.FriendApi
import com.renrilin.friend.setting.ui.SettingActivity
import com.renrilin.friend.user.R
import com.renrilin.friend.user.api.UserApi
import com.renrilin.friend.user.journey.Journey.awaitValue
import com.renrilin.friend.user.journey.Journey.tap
import com.renrilin.friend.user.journey.Journey.tapText
import com.renrilin.friend.user.ui.AvatarAuditActivity
import com.renrilin.friend.user.ui.dialog.ModifyUserNameDialog
import com.renrilin.friend.user.ui.login.UserInfoManager
import com.renrilin.friend.user.ui.modify.ModifyInfoActivity
import com.renrilin.youyou.testsupport.AppStart
import com.renrilin.youyou.ui.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Setting again an avatar and nickname an audit rejected; editing the own profile from Settings. */
@RunWith(RobolectricTestRunner::class)
class ProfileJourneyTest {

    /**
     * Starts the backend if needed and clears the stored login and the last-tap time, so that
     * nothing from an earlier test carries into this one.
     */
    @Before
    fun setUp() = Journey.freshStart()

    /**
     * Runs after every test, whether it passed or failed: it resets the inviter and the scanning
     * flag, then ends the app run through AppStart.endOfTest.
     */
    @After
    fun tearDown() = Journey.leaveClean()

    @Test
    fun job10_aRejectedAvatarAndNicknameAreSetAgainBeforeTheAppGoesOn() {
        Journey.loggedIn("13900001001", "违规昵称")
        val avatarBefore = UserInfoManager.getUserInfo()?.avatar
        // Marks this phone's profile as rejected on the backend with that code. The next request
        // then fails with the code, as the assertion below checks, and the app answers by opening
        // the audit page.
        BackendServer.rejectProfile("13900001001", 10107)
        // Journey.ask sends the request asynchronously, so the app's own filters see the failure
        // just as they would for a real screen.
        assertEquals(10107, Journey.ask(FriendApi.getQrCodeCommand()))

        val audit = AppStart.next(AvatarAuditActivity::class.java)
        audit.findViewById<EditText>(R.id.inputNormalText).setText("林小真")
        tap(audit.findViewById(R.id.mainButton))
        // Submitting only a new name is refused with the avatar prompt, so the page requires both
        // a name and an avatar.
        assertEquals("请选择头像", AppStart.lastToast())
        tap(audit.findViewById(R.id.imageAvatar))
        // Hands the picker's answer straight back to the audit page, as if the user had picked and
        // cropped one image. AppStart.nextStarted is the picker launch that the avatar tap made.
        shadowOf(audit).receiveResult(AppStart.nextStarted(), Activity.RESULT_OK, Journey.picked("real-face.png"))
        tap(audit.findViewById(R.id.mainButton))

        // The main screen opens only after the audit page has saved both the name and the avatar.
        AppStart.next(MainActivity::class.java)
        val saved = UserApi.getLoginInfo().execute().data!!
        assertEquals("林小真", saved.nickName)
        // The avatar must differ from the one stored at login, which shows the picked image was
        // uploaded.
        assertNotEquals(avatarBefore, saved.avatar)
        // With the new profile, the request that failed with 10107 now succeeds.
        assertTrue(FriendApi.getQrCodeCommand().execute().isSuccess)
    }

    @Test
    fun job11_theOwnProfileIsEditedFromSettings() {
        Journey.loggedIn("13900001101", "旧名字")
        SettingRouter.goSettingActivity()
        val settings = AppStart.next(SettingActivity::class.java)
        // Finds the Settings row by its label text. tapText climbs from the text to the nearest
        // clickable parent.
        tapText({ settings.window.decorView }, settings.getString(R.string.modify_info))

        val modify = AppStart.next(ModifyInfoActivity::class.java)
        // The nickname row is found by the current name, which the page shows as its value.
        tapText({ modify.window.decorView }, "旧名字")
        val nameDialog = ShadowDialog.getLatestDialog() as ModifyUserNameDialog
        tap(nameDialog.findViewById<Button>(R.id.confirm))
        assertTrue(nameDialog.isShowing) // an unchanged name is not sent
        nameDialog.findViewById<EditText>(R.id.user_name).setText("新名字")
        tap(nameDialog.findViewById<Button>(R.id.confirm))
        // The dialog closes only after the save has gone through, so the wait ends once the name
        // is stored.
        awaitValue("the name saved") { nameDialog.takeIf { !it.isShowing } }

        tapText({ modify.window.decorView }, modify.getString(R.string.modify_sex))
        // The sex choices sit in a dialog of their own. The root is therefore the latest dialog's
        // window, looked up again on each poll.
        tapText({ ShadowDialog.getLatestDialog().window!!.decorView }, modify.getString(R.string.female))
        tapText({ modify.window.decorView }, modify.getString(R.string.modify_birthday))
        val picker = awaitValue("the date picker") { ShadowDialog.getLatestDialog() as? DatePickerDialog }
        // DatePicker months count from 0, so month 1 is February and the page shows 1992-02-03.
        picker.updateDate(1992, 1, 3)
        // Pressed directly rather than through tap, because the button belongs to the dialog and
        // needs no 4-second gap.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Waits until the page shows the picked date before the backend is read below.
        Journey.shown({ modify.window.decorView }, "1992-02-03")

        val saved = UserApi.getLoginInfo().execute().data!!
        assertEquals("新名字", saved.nickName)
        // Choosing female is stored as 1, the same value the sign-up test expects.
        assertEquals(1, saved.sex)
        assertEquals("1992-02-03", saved.birthday)

        // the screen brought back by the system (a rotation) while the picker is open: the picker, without the
        // screen's listener, closes instead of dropping the date picked
        val rotated = Robolectric.buildActivity(ModifyInfoActivity::class.java, modify.intent).setup()
        // This is a second instance of the edit screen, built from the same intent, so that it can
        // be recreated on its own.
        tapText({ rotated.get().window.decorView }, modify.getString(R.string.modify_birthday))
        // On this screen the picker is found through the fragment manager under the tag
        // DatePicker, not through ShadowDialog.
        awaitValue("the date picker") { rotated.get().supportFragmentManager.findFragmentByTag("DatePicker") }
        rotated.recreate()
        // After the recreate, the test waits until the fragment has removed itself.
        AppStart.await("the picker closed") { rotated.get().supportFragmentManager.findFragmentByTag("DatePicker") == null }
        // Takes the rebuilt screen through the rest of its lifecycle so it does not outlive the
        // test.
        rotated.pause().stop().destroy()
    }
}
