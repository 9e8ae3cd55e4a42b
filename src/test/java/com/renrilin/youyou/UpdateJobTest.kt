package com.renrilin.youyou

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.Button
import android.widget.TextView
import backend.BackendServer
import com.renrilin.friend.common.manager.ForegroundManager
import com.renrilin.friend.setting.ui.AboutActivity
import com.renrilin.friend.setting.ui.PromptDialogActivity
import com.renrilin.friend.setting.ui.UpdateDialogActivity
import com.renrilin.friend.user.ui.login.LoginBySmsActivity
import com.renrilin.friend.user.ui.login.UserInfoManager
import com.renrilin.youyou.testsupport.AppStart
import com.renrilin.youyou.ui.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.net.URL

/**
 * The update check at the app's start (forced), on coming to the foreground (optional, then kept quiet) and
 * from About (asked by hand), against the stand-in's update answer; the download goes to the system's DownloadManager.
 */
@RunWith(RobolectricTestRunner::class)
class UpdateJobTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        BackendServer.setUpdate(0, false, null)
        AppStart.endOfTest()
    }

    @Test
    fun forcedUpdateAtStartDownloadsAndAsksToInstall() {
        UserInfoManager.clearLoginUserInfo()   // an earlier test's login stays in the shared class loader
        BackendServer.setUpdate(130, true, null)
        AppStart.launch()
        val dialog = AppStart.next(UpdateDialogActivity::class.java)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.buttonCancel).visibility)
        // back does not close a forced update
        dialog.onBackPressed()
        assertFalse(dialog.isFinishing)

        val confirm = dialog.findViewById<Button>(R.id.buttonConfirm)
        confirm.performClick()
        assertFalse(confirm.isEnabled)
        val downloads = shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        assertEquals(1, downloads.requestCount)
        val url = shadowOf(downloads.getRequest(0) ?: downloads.getRequest(1)).uri.toString()
        assertEquals("PK", String(URL(url).readBytes().copyOf(2)))

        // the download ends: without leave to install other apps, the app asks for it
        File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "youyou.apk").writeBytes(URL(url).readBytes())
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        AppStart.next(PromptDialogActivity::class.java)
        // the forced update holds the start: no login page follows
        var next: Intent?
        do next = shadowOf(app).nextStartedActivity while (next != null && next.component?.className != LoginBySmsActivity::class.java.name)
        assertNull(next)
    }

    @Test
    fun optionalUpdateOnForegroundOnceThenFromAbout() {
        val phone = "13900000131"
        AppStart.signUp(phone, "更新用户")
        AppStart.logIn(phone)
        BackendServer.setUpdate(130, false, null)
        // earlier tests' activities leave the foreground count behind
        ForegroundManager.isForeground = false
        ForegroundManager::class.java.getDeclaredField("count").apply { isAccessible = true }.setInt(null, 0)

        AppStart.launch()
        val main = build(MainActivity::class.java)
        val dialog = build(UpdateDialogActivity::class.java)
        assertEquals(View.VISIBLE, dialog.get().findViewById<View>(R.id.buttonCancel).visibility)
        dialog.get().findViewById<View>(R.id.buttonCancel).performClick()
        assertTrue(dialog.get().isFinishing)
        dialog.pause().stop().destroy()

        // to the background and back: the optional update is not offered again
        main.pause().stop()
        assertFalse(ForegroundManager.isForeground)
        main.restart().resume()
        assertTrue(ForegroundManager.isForeground)
        val answered = System.currentTimeMillis() + 2000
        AppStart.await("second check answered") { System.currentTimeMillis() > answered }
        val startedSince = generateSequence { shadowOf(app).nextStartedActivity }.mapNotNull { it.component?.className }.toList()
        assertFalse(startedSince.toString(), UpdateDialogActivity::class.java.name in startedSince)

        // About's "check update" always shows it
        val about = AppStart.start(Intent(app, AboutActivity::class.java))
        about.findViewById<TextView>(R.id.checkUpdate).performClick()
        val again = AppStart.next(UpdateDialogActivity::class.java)
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.buttonCancel).visibility)
        again.findViewById<Button>(R.id.buttonConfirm).performClick()
        assertTrue(again.isFinishing)
    }

    /** Waits for the app to start the screen and builds it, keeping its controller for the lifecycle steps. */
    private fun <T : Activity> build(cls: Class<T>): ActivityController<T> {
        var intent: Intent? = null
        AppStart.await("${cls.simpleName} started") {
            intent = shadowOf(app).nextStartedActivity
            intent?.component?.className == cls.name
        }
        return Robolectric.buildActivity(cls, intent).setup()
    }
}
