package com.renrilin.youyou.testsupport

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import api.ApiRequest
import api.IResult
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
import com.renrilin.friend.common.helper.ClickHelper
import com.renrilin.friend.user.ui.login.UserPreferences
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
import java.time.Duration

/**
 * Starting the app as a phone does: the manifest's Application (Robolectric makes it), its LAUNCHER activity,
 * storage granted as a user grants it; the screens the app starts after it; the backend stand-in's other users.
 */
object AppStart {

    /** Someone who signed up earlier at the stand-in with a finished profile; gives his session. */
    fun signUp(phone: String, nickname: String): String = Phones.signUp(phone, nickname).session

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

    private var nextPhone = System.nanoTime() % 1_000_000
    private val phones = HashMap<Long, String>()

    /** A phone number no one signed up with yet. */
    fun newPhone() = "139" + (nextPhone++).toString().padStart(8, '0')

    /**
     * Someone signs up through the app's own calls (SMS code, then nickname and sex, as the registration pages send
     * them) and the app is left logged in as them, as the login page leaves it.
     */
    fun join(nickname: String, sex: Int = 1, phone: String = newPhone()): LoginData {
        BackendServer.ensureStarted()
        val login = smsLogin(phone)
        val data = if (login.profileComplete == 1) login else call(UserApi.finishRegister(null, null, null, null, sex,
            nickname, "https://api.service.example/files/avatar-$phone.png", "1995-05-05", null, null, null, null, 0))!!.data!!
        phones[data.userId!!] = phone
        LoginHelper.jumpByLoginData(RuntimeEnvironment.getApplication(), data, UserInfo().apply { phoneNum = phone },
            ThirdPartyLoginInfo())
        assertTrue(UserInfoManager.isLogin())
        return data
    }

    /** What the stand-in answers to another call of that user's phone. */
    fun ask(path: String, session: String, body: String = ""): String {
        val con = URL("https://api.service.example$path").openConnection() as HttpURLConnection
        con.requestMethod = "POST"
        con.doOutput = true
        con.setRequestProperty("YY-SESSID", session)
        con.outputStream.use { it.write(body.toByteArray()) }
        return con.inputStream.reader().readText()
    }

    /** The app's own login by SMS code (UserApi on the app's async path, which keeps the session; then LoginHelper). */
    fun logIn(phone: String): LoginData {
        BackendServer.ensureStarted()
        val data = smsLogin(phone)
        LoginHelper.jumpByLoginData(RuntimeEnvironment.getApplication(), data, UserInfo().apply { phoneNum = phone },
            ThirdPartyLoginInfo())
        assertTrue(UserInfoManager.isLogin())
        return data
    }

    /** Logs the app in again as someone who joined before. */
    fun logIn(userId: Long) = logIn(phones[userId]!!)

    private fun smsLogin(phone: String): LoginData {
        assertTrue(UserApi.getVerifyCode(phone, null).execute().isSuccess)
        return call(UserApi.loginByVerifyCode(phone, BackendServer.lastSmsCode(phone), "sms", null, null))!!.data!!
    }

    /** Runs the request as the app's screens do (on its worker thread, so the app keeps the session); null when it failed. */
    inline fun <reified T : IResult> call(request: ApiRequest<T>): T? {
        var result: T? = null
        var done = false
        val build = request.executeOnAsync()
        build._success = { result = it as T; done = true }
        build._failure = { _, _ -> done = true }
        await("the backend's answer") { done }
        return result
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

    /** The next screen of that kind (else any) the app starts (ARouter routes pass the app's interceptor on a thread of their own). */
    fun nextStarted(kind: Class<out Activity>? = null): Intent {
        var intent: Intent? = null
        await("${kind?.simpleName ?: "a screen"} started") {
            intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            intent != null && (kind == null || intent!!.component?.className == kind.name)
        }
        return intent!!
    }

    /** Starts the next screen of that kind the app starts, passing over others it started (e.g. the main page). */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> next(expected: Class<T>): T = start(nextStarted(expected)) as T

    /** Runs the main looper (its clock too) until the condition holds: the stand-in answers on other threads. */
    fun await(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition()) {
            assertTrue("timed out: $what (last toast: ${lastToast()})",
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

    /** The text of the last toast, shown by MyToast or by Toast.makeText. */
    fun lastToast(): String? =
        (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString() ?: ShadowToast.getTextOfLatestToast()

    /** The first text view under [v] whose text holds [text]. */
    fun find(v: View, text: String): View? = if (v is TextView && v.text.toString().contains(text)) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { find(g.getChildAt(it), text) }.firstOrNull() }

    fun texts(v: View): List<String> = if (v is TextView) listOf(v.text.toString())
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: listOf()

    /** The list row holding the text, once it shows. */
    fun row(root: View, text: String): View {
        await("row $text") { layOut(root); find(root, text) != null }
        var v = find(root, text)!!
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }

    /** A user's tap, some time after the last one (the app drops taps closer than its fast-tap window). */
    fun tap(v: View) {
        ClickHelper::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(ClickHelper, 0)
        assertTrue(v.performClick())
    }

    /** Lays the view out on a phone's screen, so that a list makes its rows. */
    fun layOut(v: View) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        v.layout(0, 0, 1080, 1920)
    }

    /**
     * The phone's media store as an app of targetSdk 28 sees it (rows keep their file path in `_data`; Robolectric's
     * own media provider refuses that column as Android 10+ apps see it). Photos put in `rows` show in the album
     * (kind "file": in the picker's album, which asks for its own columns).
     */
    class PhoneMediaStore : ContentProvider() {
        val rows = mutableListOf<ContentValues>()
        override fun onCreate() = true
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            rows.add(ContentValues(values).apply { put("_id", rows.size + 1L); put("kind", uri.pathSegments[1]) })
            return ContentUris.withAppendedId(uri, rows.size.toLong())
        }
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor {
            val columns = p ?: arrayOf("_id", "_data", "date_modified")
            val cursor = MatrixCursor(columns)
            rows.filter { it.getAsString("kind") == uri.pathSegments[1] }.sortedByDescending { it.getAsLong("date_modified") }
                .take(10).forEach { row -> cursor.addRow(columns.map { row.get(it) }) }
            return cursor
        }
        override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun getType(uri: Uri): String? = null
    }

    fun phoneMediaStore(): PhoneMediaStore = Robolectric.setupContentProvider(PhoneMediaStore::class.java, "media")
}
