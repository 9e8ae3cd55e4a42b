package com.renrilin.friend.user.journey

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import api.ApiRequest
import backend.BackendServer
import api.IResult
import api.executeOnAsync
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.renrilin.friend.common.helper.ClickHelper
import com.renrilin.friend.friend.helper.GuideHelper
import com.renrilin.friend.friend.helper.ShareFriendHelper
import com.renrilin.friend.user.R
import com.renrilin.friend.user.ui.dialog.SlideVerifyCodeDialog
import com.renrilin.friend.user.ui.login.UserInfoManager
import com.renrilin.youyou.testsupport.AppStart
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

/** What the user journeys need beyond AppStart: taps as a user makes them, the slide check, the code boxes, picked images. */
object Journey {

    /**
     * The backend stand-in up, and an earlier test's state that outlives it cleared: the login kept in UserPreferences'
     * held SharedPreferences, and ClickHelper's last tap, stamped on that test's clock (which may be ahead of this one's).
     */
    fun freshStart() {
        BackendServer.ensureStarted()
        UserInfoManager.clearLoginUserInfo()
        ClickHelper::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(ClickHelper, 0L)
    }

    /**
     * Run after each test, for AppStart.endOfTest: app state the test leaves that later tests' app starts must not find, the
     * inviter kept for after sign-up and GuideHelper's "scanning" flag, set when the main screen comes to the foreground
     * and cleared only by the scan's answer, which the test does not wait for.
     */
    fun leaveClean() {
        ShareFriendHelper.shareUserID = null
        GuideHelper::class.java.getDeclaredField("scaning").apply { isAccessible = true }.setBoolean(GuideHelper, false)
        AppStart.endOfTest()
    }

    /** Someone who signed up earlier, the app logged in as him. */
    fun loggedIn(phone: String, nickname: String) {
        AppStart.signUp(phone, nickname)
        AppStart.logIn(phone)
    }

    fun <T> awaitValue(what: String, get: () -> T?): T {
        var value: T? = null
        AppStart.await(what) { value = get(); value != null }
        return value!!
    }

    /** Sends a request as the app's screens do (asynchronously: the app's filters see the answer); its code. */
    inline fun <reified T : IResult> ask(request: ApiRequest<T>): Int {
        var code: Int? = null
        request.executeOnAsync().set_success { code = 0 }.set_failure { c, _ -> code = c }
        return awaitValue("the answer") { code }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** A tap a few seconds after the last one (the app drops taps closer than 3 s as double clicks). */
    fun tap(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertTrue(view.performClick())
        idle()
    }

    /** Taps the row or button that shows [text] (the nearest clickable view holding it), once it is shown. */
    fun tapText(root: () -> View, text: String) {
        var v: View = shown(root, text)
        while (!v.isClickable) v = v.parent as View
        tap(v)
    }

    fun shown(root: () -> View, text: String): View = awaitValue("\"$text\" on screen") { find(root(), text) }

    private fun find(v: View, text: String): View? = when {
        v is TextView && v.text?.toString() == text && v.isShown -> v
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** The user slides the check's thumb to the end; not knowing the way, first down, then up. */
    fun passSlideCheck() {
        val dialog = awaitValue("the slide check") { (ShadowDialog.getLatestDialog() as? SlideVerifyCodeDialog)?.takeIf { it.isShowing } }
        val thumb = dialog.findViewById<View>(R.id.slideThumb)
        for (dy in listOf(1000f, -1000f)) {
            if (!dialog.isShowing) break
            for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to dy, MotionEvent.ACTION_UP to dy))
                thumb.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0f, y, 0))
            idle()
        }
        assertFalse(dialog.isShowing)
    }

    /** Types the SMS code into the code page's boxes; a full code logs in. */
    fun enterSmsCode(verify: Activity, code: String) {
        val codeView = verify.findViewById<ViewGroup>(R.id.verificationcodeview)
        val input = (0 until codeView.childCount).map { codeView.getChildAt(it) }.filterIsInstance<EditText>().single()
        input.setText("")
        input.setText(code)
    }

    /** What the picture picker hands back: one image, cropped. */
    fun picked(name: String): Intent = Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, arrayListOf(LocalMedia().apply {
        cutPath = File(RuntimeEnvironment.getApplication().cacheDir, name).also {
            ImageIO.write(BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", it)
        }.absolutePath
    }))
}
