package com.renrilin.friend.friend.jobs

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import api.ApiRequest
import api.executeOnAsync
import backend.BackendServer
import com.alibaba.android.arouter.core.LogisticsCenter
import api.IResult
import com.renrilin.friend.friend.api.FriendApi
import com.renrilin.friend.user.api.UserApi
import com.renrilin.friend.user.api.UserInfo
import com.renrilin.friend.user.ui.login.UserPreferences
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

/**
 * Users of the backend stand-in, signed up through the app's own SMS login and registration calls (made as the
 * app makes them, on its worker thread, so its session header is kept); the app (started from the manifest's
 * AppApplication) is then logged in as the last one signed in.
 */
object Accounts {

    /** The first text view under [v] whose text holds [text]. */
    fun find(v: View, text: String): View? = if (v is TextView && v.text.toString().contains(text)) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { find(g.getChildAt(it), text) }.firstOrNull() }

    fun texts(v: View): List<String> = if (v is TextView) listOf(v.text.toString())
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: listOf()

    private var next = System.nanoTime() % 1_000_000
    private val phones = HashMap<Long, String>()

    /** Signs a new phone up with the nickname and logs the app in as it; returns its user id. */
    fun signUp(nickname: String, sex: Int = 1): Long {
        BackendServer.ensureStarted()
        val phone = "139" + (next++).toString().padStart(8, '0')
        logInPhone(phone)
        val data = call(UserApi.finishRegister(null, null, null, null, sex, nickname, "https://x.example/a.png",
                "1995-05-05", null, null, null, null, 1))!!.data!!
        phones[data.userId!!] = phone
        UserPreferences.setLoginUserInfo(UserInfo(phone, data.userId, nickname, data.avatar, sex, data.birthday, null, 0, data.yunxinAccount))
        return data.userId!!
    }

    /** Logs the app in again as a user signed up before (a fresh SMS login, as the app does). */
    fun logIn(userId: Long) {
        val data = logInPhone(phones[userId]!!)
        UserPreferences.setLoginUserInfo(UserInfo(phones[userId], data.userId, data.nickName, data.avatar, data.sex,
                data.birthday, data.cover, data.state, data.yunxinAccount))
    }

    private fun logInPhone(phone: String) = call(UserApi.getVerifyCode(phone, null)).let {
        call(UserApi.loginByVerifyCode(phone, BackendServer.lastSmsCode(phone), "sms", null, null))!!.data!!
    }

    /** a asks b to be friends and b accepts, through the app's calls; the app stays logged in as b. */
    fun befriend(a: Long, b: Long) {
        logIn(a)
        call(FriendApi.addFriend(b, 0))
        logIn(b)
        call(FriendApi.addFriend(a, 0))
    }

    /** Runs the request as the app does (on its worker thread) and gives its result, or null when it failed. */
    inline fun <reified T : IResult> call(request: ApiRequest<T>): T? {
        var result: T? = null
        var done = false
        val build = request.executeOnAsync()
        build._success = { result = it as T; done = true }
        build._failure = { _, _ -> done = true }
        waitFor { done }
        return result
    }

    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 8000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) // the app's delayed tasks come due too
            Thread.sleep(10)
        }
    }

    fun pngFile(): File = File.createTempFile("img", ".png").apply {
        ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", this)
    }

    /**
     * Each test starts AppApplication anew in this JVM, and its teardown resets ARouter's init flag but (outside
     * debug builds) keeps the route tables; they are emptied here so the next start loads them once.
     */
    fun endApp() = LogisticsCenter.suspend()
}
