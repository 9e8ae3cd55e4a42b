package com.renrilin.youyou.testsupport

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import api.execute
import api.executeOnAsync
import backend.BackendServer
import com.alibaba.android.arouter.core.LogisticsCenter
import com.renrilin.friend.user.ui.login.UserInfoManager
import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.message.chat.ChatMessageManager
import com.renrilin.friend.user.api.LoginData
import com.renrilin.friend.user.api.UserApi
import com.renrilin.friend.user.api.UserInfo
import com.renrilin.friend.user.ui.login.helper.LoginHelper
import com.renrilin.friend.user.ui.register.viewmodel.ThirdPartyLoginInfo
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import android.widget.TextView
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration

/**
 * Starting the app as a phone does: the manifest's Application (Robolectric makes it), its LAUNCHER activity,
 * storage granted as a user grants it; the screens the app starts after it; the backend stand-in's other users.
 */
object AppStart {

    /** Someone who signed up earlier at the stand-in with a finished profile; gives his session. */
    fun signUp(phone: String, nickname: String): String {
        BackendServer.ensureStarted()
        post("/v1/user/sendcode", null, "phone=$phone")
        val session = post("/v1/user/login", null, "phone=$phone&password=${BackendServer.lastSmsCode(phone)}")
        post("/v1/user/finishsign", session, "nickname=${URLEncoder.encode(nickname, "UTF-8")}&sex=2&birthday=1995-05-05")
        return session
    }

    /** A call of another user's phone at the stand-in; gives the session the answer carries, else the one sent. */
    fun post(path: String, session: String?, body: String): String {
        val con = URL("https://api.service.example$path").openConnection() as HttpURLConnection
        con.requestMethod = "POST"
        con.doOutput = true
        session?.let { con.setRequestProperty("YY-SESSID", it) }
        con.outputStream.use { it.write(body.toByteArray()) }
        val answer = con.inputStream.reader().readText()
        assertTrue(answer, answer.contains("\"code\":0"))
        return con.getHeaderField("YY-SESSID") ?: session ?: ""
    }

    /** The app's own login by SMS code (UserApi on the app's async path, which keeps the session; then LoginHelper). */
    fun logIn(phone: String) {
        assertTrue(UserApi.getVerifyCode(phone, null).execute().isSuccess)
        var login: DataResult<LoginData>? = null
        UserApi.loginByVerifyCode(phone, BackendServer.lastSmsCode(phone), "sms", null, null).executeOnAsync()
            .set_success {
                @Suppress("UNCHECKED_CAST")
                login = it as DataResult<LoginData>
            }
        await("logged in") { login != null }
        LoginHelper.jumpByLoginData(RuntimeEnvironment.getApplication(), login!!.data, UserInfo().apply { phoneNum = phone },
            ThirdPartyLoginInfo())
        assertTrue(UserInfoManager.isLogin())
    }

    /**
     * Run after each test: the IM session ends and the work it started settles before Robolectric closes the
     * databases; the next test's Application inits ARouter again, which a filled route registry refuses.
     */
    fun endOfTest() {
        ChatMessageManager.logout()
        Thread.sleep(500)
        LogisticsCenter.suspend()
    }

    /** Taps the launcher icon: the manifest's LAUNCHER activity, with storage granted. */
    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        assertNotNull("no LAUNCHER activity in the manifest", intent)
        return start(intent!!)
    }

    fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** The screen the app starts next (ARouter routes pass the app's interceptor on a thread of their own). */
    fun next(expected: Class<out Activity>): Activity {
        var intent: Intent? = null
        await("${expected.simpleName} started") {
            intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            intent != null && intent!!.component?.className == expected.name
        }
        return start(intent!!)
    }

    /** Runs the main looper (its clock too) until the condition holds: the stand-in answers on other threads. */
    fun await(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition()) {
            assertTrue("timed out: $what (last toast: ${(ShadowToast.getLatestToast()?.view as? TextView)?.text})",
                System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Saves what the screen shows under app/target/screenshots/. */
    fun screenshot(activity: Activity, name: String): File {
        val root = activity.window.decorView.rootView
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        val out = File(System.getProperty("screenshot.dir", "target/screenshots"), "$name.png")
        out.parentFile.mkdirs()
        out.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return out
    }
}
