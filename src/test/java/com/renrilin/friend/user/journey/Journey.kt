package com.renrilin.friend.user.journey

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import api.ApiRequest
import api.IResult
import api.execute
import api.executeOnAsync
import backend.BackendServer
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.renrilin.friend.user.R
import com.renrilin.friend.user.api.LoginData
import com.renrilin.friend.user.api.UserApi
import com.renrilin.friend.user.api.UserInfo
import com.renrilin.friend.user.ui.dialog.SlideVerifyCodeDialog
import com.renrilin.friend.user.ui.login.UserInfoManager
import com.renrilin.friend.user.ui.login.helper.LoginHelper
import com.renrilin.friend.user.ui.register.viewmodel.ThirdPartyLoginInfo
import com.renrilin.widget.MyToast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

/** Steps of a user's walk through the app under the manifest's AppApplication, against the backend stand-in. */
object Journey {

    /** Robolectric's Toast.makeText makes no view; MyToast reuses one toast whose view is a TextView. */
    fun readableToasts() {
        val app = RuntimeEnvironment.getApplication()
        MyToast::class.java.getDeclaredField("sToast").apply { isAccessible = true }.set(null, Toast(app).apply { view = TextView(app) })
    }

    fun toast(): String? = (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()

    /** Runs the main looper (and its clock) until [get] gives a value: answers and ARouter come from other threads. */
    fun <T> await(what: String, get: () -> T?): T {
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            get()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** Sends a request as the app's screens do (asynchronously: the session and the app's filters see the answer); its code. */
    inline fun <reified T : IResult> ask(request: ApiRequest<T>): Int {
        var code: Int? = null
        request.executeOnAsync().set_success { code = 0 }.set_failure { c, _ -> code = c }
        return await("the answer") { code }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** A tap a few seconds after the last one (the app drops taps closer than 3 s as double clicks). */
    fun tap(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertTrue(view.performClick())
    }

    /** Taps the row or button that shows [text] (the nearest clickable view holding it), once it is laid out. */
    fun tapText(root: () -> View, text: String) {
        var v: View = shown(root, text)
        while (!v.isClickable) v = v.parent as View
        tap(v)
    }

    fun shown(root: () -> View, text: String): View = await("\"$text\" on screen") { find(root(), text) }

    private fun find(v: View, text: String): View? = when {
        v is TextView && v.text?.toString() == text && v.isShown -> v
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** The user slides the check's thumb to the end; not knowing the way, first down, then up. */
    fun passSlideCheck() {
        val dialog = await("the slide check") { (ShadowDialog.getLatestDialog() as? SlideVerifyCodeDialog)?.takeIf { it.isShowing } }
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

    fun imageFile(name: String): File = File(RuntimeEnvironment.getApplication().cacheDir, name).also {
        ImageIO.write(BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", it)
    }

    /** What the picture picker hands back: one image, cropped. */
    fun picked(name: String): Intent = Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION,
            arrayListOf(LocalMedia().apply { cutPath = imageFile(name).absolutePath }))

    /** Someone who signed up earlier, made through the app's own API calls; the app's session is theirs afterwards. */
    fun registered(phone: String, nickname: String): LoginData {
        UserApi.getVerifyCode(phone, null).execute()
        assertEquals(0, ask(UserApi.loginByVerifyCode(phone, BackendServer.lastSmsCode(phone)!!, "sms", null, null)))
        val done = UserApi.finishRegister(null, null, null, "", 2, nickname, imageFile("$phone.png").path, "1990-01-01",
                null, null, null, null, 1).execute()
        assertTrue(done.errorMessage, done.isSuccess)
        return done.data!!
    }

    /** ... and logged in on this phone as the app does after sign-up. */
    fun loggedIn(phone: String, nickname: String): LoginData = registered(phone, nickname).also {
        LoginHelper.jumpByLoginData(RuntimeEnvironment.getApplication(), it, UserInfo().apply { phoneNum = phone }, ThirdPartyLoginInfo())
        assertTrue(UserInfoManager.isLogin())
        assertEquals("com.renrilin.youyou.ui.MainActivity", nextStarted().component?.className)
    }

    fun nextStarted(): Intent = await("an activity to start") { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }

    /** The next activity the app starts is [cls]; it is created and shown from the app's own intent. */
    fun <A : Activity> follow(cls: Class<A>): A {
        val intent = nextStarted()
        assertEquals(cls.name, intent.component?.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }
}
