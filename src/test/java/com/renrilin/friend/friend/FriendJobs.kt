package com.renrilin.friend.friend

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Looper
import android.widget.TextView
import android.widget.Toast
import com.renrilin.widget.MyToast
import org.robolectric.shadows.ShadowToast
import api.ApiRequest
import api.execute
import api.ApiExecutor
import com.renrilin.library.api.json.type.JsonToken
import java.lang.reflect.Type
import com.renrilin.friend.common.result.DataResult
import backend.BackendServer
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.renrilin.friend.friend.api.FriendApi
import com.renrilin.friend.user.api.LoginData
import com.renrilin.friend.user.api.UserApi
import com.renrilin.friend.user.api.UserInfo
import com.renrilin.friend.user.ui.login.helper.LoginHelper
import com.renrilin.friend.user.ui.register.viewmodel.ThirdPartyLoginInfo
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URL

/**
 * The app as the manifest starts it (AppApplication ran every module init), with people signed up on the
 * backend stand-in through the app's own SMS login and sign-up calls.
 */
object FriendJobs {
    private val LOGIN = object : JsonToken<DataResult<LoginData>>() {}.type

    /** Signs a new person up (SMS code, then nickname and sex) and leaves the app logged in as them. */
    fun signUp(phone: String, nickname: String, sex: Int = 1): LoginData {
        BackendServer.ensureStarted()
        // MyToast reuses one toast whose view is a TextView; Robolectric's Toast.makeText makes none, so it is given here
        val app = RuntimeEnvironment.getApplication()
        MyToast::class.java.getDeclaredField("sToast").apply { isAccessible = true }.set(null, Toast(app).apply { view = TextView(app) })
        val login = smsLogin(phone)
        val data = if (login.profileComplete == 1) login else answer(UserApi.finishRegister(null, null, null, null, sex,
            nickname, "https://api.service.example/files/avatar-$phone.png", "1995-05-05", null, null, null, null, 0), LOGIN)
        LoginHelper.jumpByLoginData(RuntimeEnvironment.getApplication(), data, UserInfo().apply { phoneNum = phone },
            ThirdPartyLoginInfo())
        return data
    }

    /** Logs in again as an existing person, as the SMS login page does. */
    fun logIn(phone: String): LoginData {
        val data = smsLogin(phone)
        LoginHelper.jumpByLoginData(RuntimeEnvironment.getApplication(), data, UserInfo().apply { phoneNum = phone },
            ThirdPartyLoginInfo())
        return data
    }

    private fun smsLogin(phone: String): LoginData {
        assertTrue(UserApi.getVerifyCode(phone, null).execute().isSuccess)
        return answer(UserApi.loginByVerifyCode(phone, BackendServer.lastSmsCode(phone)!!, "sms", null, null), LOGIN)
    }

    /** Sends the request as the app's screens do (asynchronously, so the app keeps the session it gets). */
    fun <T> answer(request: ApiRequest<DataResult<T>>, type: Type): T {
        var result: Any? = null
        var error: String? = null
        ApiExecutor.executeOnAsync(request, type).set_success { result = it }.failureCallback { error = it }
        await("the backend's answer") { result != null || error != null }
        assertNull(error, error)
        @Suppress("UNCHECKED_CAST")
        return (result as DataResult<T>).data!!
    }

    /** The logged-in person's QR card image as the backend serves it. */
    fun myQrCard(): Bitmap {
        val url = FriendApi.getQrCodeCommand().execute().data!!.qrCodeImage!!
        return URL(url).openStream().use { BitmapFactory.decodeStream(it) }
    }

    /**
     * The phone's media store as an app of targetSdk 28 sees it (rows keep their file path in `_data`; Robolectric's
     * own media provider refuses that column as Android 10+ apps see it). Photos put in `rows` show in the album.
     */
    class PhoneMediaStore : ContentProvider() {
        val rows = mutableListOf<ContentValues>()
        override fun onCreate() = true
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            rows.add(ContentValues(values).apply { put("_id", rows.size + 1L); put("kind", uri.pathSegments[1]) })
            return ContentUris.withAppendedId(uri, rows.size.toLong())
        }
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor {
            val columns = arrayOf("_id", "_data", "date_modified")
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

    /** The text of the last toast, shown by MyToast or by Toast.makeText. */
    fun lastToast(): String? =
        (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString() ?: ShadowToast.getTextOfLatestToast()

    fun decode(bitmap: Bitmap): String {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    }

    /** Runs the main looper until the condition holds (network replies and AsyncTasks land there). */
    fun await(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!condition()) {
            assertTrue("timed out waiting: $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The next screen the app starts (ARouter routes through the app's interceptor first). */
    fun nextStarted(): Intent {
        var intent: Intent? = null
        await("a started screen") {
            intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            intent != null
        }
        return intent!!
    }

    /** Opens the next started screen of the given kind, skipping others the app started (e.g. the main page). */
    fun <T : Activity> open(type: Class<T>): T {
        var intent = nextStarted()
        while (intent.component?.className != type.name) intent = nextStarted()
        return Robolectric.buildActivity(type, intent).setup().get()
    }
}
