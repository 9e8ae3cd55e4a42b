/*
 * Exercises the settings screens through the real app, as started by AppStart. Each test signs up
 * and logs in a new phone number on BackendServer, then opens SettingActivity through
 * SettingRouter. Menu entries are found as RecyclerView rows by the text in their content view.
 * The helpers wait for rows, pick answers in the app's choice dialog and read the latest toast.
 * The tests cover the menu and its new-version badge, a privacy choice kept on the server,
 * unblocking a user, log upload, logout and the About page. AppStart.endOfTest runs after each
 * test.
 */
package com.renrilin.friend.setting

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import backend.BackendServer
import com.netease.nim.uikit.helper.ChatHelper
import com.renrilin.friend.common.YouYouLog
import com.renrilin.friend.common.arouter.setting.SettingRouter
import com.renrilin.friend.common.helper.FileManager
import com.renrilin.friend.common.reqeust.RequestManager
import com.renrilin.friend.setting.ui.AboutActivity
import com.renrilin.friend.setting.ui.ScreenListActivity
import com.renrilin.friend.setting.ui.SecretSetActivity
import com.renrilin.friend.setting.ui.SettingActivity
import com.renrilin.friend.user.ui.login.LoginBySmsActivity
import com.renrilin.friend.user.ui.login.UserInfoManager
import com.renrilin.log.FileLogger
import com.renrilin.youyou.testsupport.AppStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Settings, opened as Tab 4's gear opens them, logged in against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @After
    fun tearDown() = AppStart.endOfTest()

    /**
     * The nickname is "设置" plus the phone, cut to its last 8 characters. For example,
     * "设置13900000021" (13 characters) becomes "00000021". AppStart.next returns the activity
     * SettingRouter started and fails on any other.
     */
    private fun settings(phone: String): Activity {
        AppStart.signUp(phone, "设置$phone".takeLast(8))
        AppStart.logIn(phone)
        SettingRouter.goSettingActivity()
        return AppStart.next(SettingActivity::class.java)
    }

    /**
     * Waits until the list has laid out at least one child, then returns the attached child views
     * in screen order. These are not all adapter items, only those laid out.
     */
    private fun rows(activity: Activity): List<View> {
        val list = activity.findViewById<RecyclerView>(com.renrilin.friend.setting.R.id.recyclerView)
        AppStart.await("rows") { list.childCount > 0 }
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * single fails when no row, or more than one row, shows the text.
     */
    private fun row(activity: Activity, text: String) = rows(activity).single { it.text(R.id.content) == text }

    /**
     * Yields null when there is no toast or when its view is not a TextView.
     */
    private fun toast() = (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()

    @Test
    fun menuListsItsItemsAndMarksANewVersion() {
        // The update answer is reset before the menu opens, so the About row starts without a
        // badge.
        BackendServer.setUpdate(0, false, null)
        val menu = settings("13900000021")
        // Expected labels in display order; the next line compares them with the rows' texts in
        // the same order.
        val items = listOf(R.string.modify_info, R.string.secret_set, R.string.screen_list, R.string.feed_back, R.string.about,
            R.string.post_log, R.string.logout).map { menu.getString(it) }
        assertEquals(items, rows(menu).map { it.text(R.id.content) })
        assertEquals(View.GONE, row(menu, menu.getString(R.string.about)).findViewById<View>(R.id.redpoint).visibility)

        // Each click leaves the menu in place. AppStart.next only checks which activity was
        // started, so the same menu instance serves both clicks.
        row(menu, menu.getString(R.string.secret_set)).performClick()
        AppStart.next(SecretSetActivity::class.java)
        row(menu, menu.getString(R.string.screen_list)).performClick()
        AppStart.next(ScreenListActivity::class.java)

        // A different update answer is set. The finally block restores the reset answer so later
        // tests see no new version.
        BackendServer.setUpdate(130, false, null)
        try {
            SettingRouter.goSettingActivity()
            val again = AppStart.next(SettingActivity::class.java)
            // The About row's sub text fills in only once the update check answers, so the badge
            // is checked after that.
            AppStart.await("new version badge") { row(again, again.getString(R.string.about)).text(R.id.sub_content).isNotEmpty() }
            assertEquals(View.VISIBLE, row(again, again.getString(R.string.about)).findViewById<View>(R.id.redpoint).visibility)
        } finally {
            BackendServer.setUpdate(0, false, null)
        }
    }

    @Test
    fun privacyChoiceIsSavedOnTheServer() {
        // Only the login matters here; the privacy screen is opened directly.
        settings("13900000022")
        SettingRouter.goSecretSetActivity()
        val privacy = AppStart.next(SecretSetActivity::class.java)
        val age = privacy.getString(R.string.show_age)
        // The screen has three rows once the server's privacy settings have loaded, with show_age
        // at yes to begin with.
        AppStart.await("privacy loaded") { rows(privacy).size == 3 }
        assertEquals(privacy.getString(R.string.yes), row(privacy, age).text(R.id.sub_content))

        // picking what is already set sends nothing
        choose(privacy, age, privacy.getString(R.string.yes))
        // Switching to "no" goes to the server, and the row shows it only after the answer.
        choose(privacy, age, privacy.getString(R.string.no))
        AppStart.await("age hidden") { row(privacy, age).text(R.id.sub_content) == privacy.getString(R.string.no) }

        // A new screen reads the values from the server again. "no" for age shows the choice was
        // saved, and the untouched show_sex row stays "yes".
        SettingRouter.goSecretSetActivity()
        val reopened = AppStart.next(SecretSetActivity::class.java)
        AppStart.await("saved privacy") { rows(reopened).size == 3 }
        assertEquals(privacy.getString(R.string.no), row(reopened, age).text(R.id.sub_content))
        assertEquals(privacy.getString(R.string.yes), row(reopened, privacy.getString(R.string.show_sex)).text(R.id.sub_content))
    }

    /**
     * Clicks the row, then searches the latest dialog's buttonLayout children for the button whose
     * text equals answer. single fails if none or several match.
     */
    private fun choose(activity: Activity, rowText: String, answer: String) {
        row(activity, rowText).performClick()
        val buttons = ShadowDialog.getLatestDialog().findViewById<LinearLayout>(com.renrilin.friend.common.R.id.buttonLayout)
        (0 until buttons.childCount).map { buttons.getChildAt(it).findViewById<Button>(com.renrilin.friend.common.R.id.button) }
            .single { it.text == answer }.performClick()
    }

    @Test
    fun blockedUserIsListedAndUnblocked() {
        // The other account is only signed up; the logged-in user is the one settings creates
        // next.
        val other = "13900000024"
        AppStart.signUp(other, "被屏蔽者")
        settings("13900000023")
        val otherId = BackendServer.userIdOf(other)
        var blocked = false
        // The block is made through ChatHelper with the other user's backend id. The callback
        // flips blocked, and the test waits on it.
        ChatHelper.blockUserChat(otherId, "yy$otherId", null, null) { blocked = true }
        AppStart.await("blocked") { blocked }

        SettingRouter.goSereenListActivity()
        val list = AppStart.next(ScreenListActivity::class.java)
        // single: exactly one blocked user must be listed.
        val row = rows(list).single()
        assertEquals("被屏蔽者", row.text(R.id.name))
        row.findViewById<View>(R.id.cancel).performClick()
        val recycler = list.findViewById<RecyclerView>(R.id.recyclerView)
        // Once the list has no children, the empty-list reminder must appear somewhere in the
        // window's view tree.
        AppStart.await("list emptied") { recycler.childCount == 0 }
        assertTrue(list.window.decorView.findViewsWithText(list.getString(R.string.no_banned_remind)))
    }

    /**
     * Wraps the platform text search over this view tree and reports whether anything matched.
     */
    private fun View.findViewsWithText(text: String): Boolean {
        val found = ArrayList<View>()
        findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        return found.isNotEmpty()
    }

    @Test
    fun uploadsTheFileLoggersFiles() {
        val phone = "13900000025"
        val menu = settings(phone)
        val logs = File(FileManager.logFolderPath)
        // The logger is closed and given a moment so its files can be deleted. An upload with no
        // files then gives the "没有日志文件" toast.
        FileLogger.close()
        Thread.sleep(200)
        logs.listFiles().forEach { it.delete() }
        row(menu, menu.getString(R.string.post_log)).performClick()
        assertEquals("没有日志文件", toast())

        // Twelve lines, then close so they reach disk; the wait lasts until a file exists.
        repeat(12) { YouYouLog.i("SettingsTest", "line $it") }
        FileLogger.close()
        AppStart.await("log written") { logs.listFiles().isNotEmpty() }
        row(menu, menu.getString(R.string.post_log)).performClick()
        AppStart.await("uploaded") { toast() == "上传成功" }
        // Compares local log file names with the paths the server recorded for this phone. The
        // recorded paths come one per line, blanks are dropped and each path is cut to its name.
        // Both sides are sorted, so order does not matter. !! fails if the server recorded
        // nothing.
        assertEquals(logs.listFiles().map { it.name }.sorted(),
            BackendServer.uploadedLogFiles(phone)!!.lines().filter { it.isNotEmpty() }.map { File(it).name }.sorted())
    }

    @Test
    fun logoutClearsTheSessionAndReturnsToLogin() {
        val menu = settings("13900000026")
        val logout = menu.getString(R.string.logout)
        row(menu, logout).performClick()
        // The negative button dismisses the logout confirmation and the user stays logged in.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertTrue(UserInfoManager.isLogin())

        // The session is kept so the end of the test can try it after logout.
        val session = RequestManager.sessid()
        row(menu, logout).performClick()
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming returns to the SMS login page with no login and no stored user info.
        AppStart.next(LoginBySmsActivity::class.java)
        assertFalse(UserInfoManager.isLogin())
        assertNull(UserInfoManager.getUserInfo())
        // the stand-in dropped the session: it no longer answers for it
        assertFalse(runCatching { AppStart.post("/v1/profile/getinfo", session, "") }.isSuccess)
    }

    @Test
    fun aboutShowsTheVersionAndChecksForUpdates() {
        // With the reset update answer, Check Update should report the newest version.
        BackendServer.setUpdate(0, false, null)
        val menu = settings("13900000027")
        row(menu, menu.getString(R.string.about)).performClick()
        val about = AppStart.next(AboutActivity::class.java)
        // The version line formats "1.2.8" into current_version_code.
        assertEquals(about.getString(R.string.current_version_code, "1.2.8"), about.findViewById<TextView>(R.id.versionCode).text)
        about.findViewById<View>(R.id.checkUpdate).performClick()
        AppStart.await("newest") { toast() == about.getString(R.string.is_newest) }

        // a release build: five taps on the logo open no API environment chooser
        val dialogs = ShadowDialog.getShownDialogs().size
        // The number of shown dialogs is taken before five logo taps and must be unchanged after
        // them.
        repeat(5) { about.findViewById<ImageView>(R.id.imageViewLogo).performClick() }
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
    }
}
