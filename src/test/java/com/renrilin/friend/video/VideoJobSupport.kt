package com.renrilin.friend.video

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import org.robolectric.shadows.ShadowContentResolver
import android.content.Intent
import android.os.Looper
import api.execute
import api.executeOnAsync
import backend.BackendServer
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.graphics.Bitmap
import com.netease.nimlib.sdk.LoginInfo
import com.netease.nimlib.sdk.RequestCallback
import com.renrilin.friend.friend.api.FriendApi
import com.renrilin.friend.friend.manager.VideoTagManager
import com.renrilin.friend.message.chat.ChatMessageManager
import com.renrilin.friend.video.database.VideoUploadStatus
import java.io.File
import java.time.Duration
import android.widget.TextView
import android.widget.Toast
import com.renrilin.widget.MyToast
import com.renrilin.friend.common.BuildInfo
import com.renrilin.friend.friend.ui.home.UserHighlightFragment
import com.renrilin.friend.friend.viewmodel.UserRelationType
import org.robolectric.Robolectric
import com.renrilin.friend.common.application.CommonApplication
import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.friend.FriendApplication
import com.renrilin.friend.message.MessageApplication
import com.renrilin.friend.setting.SettingApplication
import com.renrilin.friend.user.UserApplication
import com.renrilin.friend.user.api.LoginData
import com.renrilin.friend.user.api.UserApi
import com.renrilin.friend.user.api.UserInfo
import com.renrilin.friend.user.ui.login.UserPreferences
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** What the video job tests share: signing in by SMS code on the backend stand-in, and waiting for the app. */
object VideoJobSupport {

    /**
     * What AppApplication.onCreate does (its module inits). Until the app's own start survives a second start in one
     * test JVM (ARouter keeps its interceptors), the tests run under a plain Application and call this.
     */
    fun startApp() {
        val app = RuntimeEnvironment.getApplication()
        val info = BuildInfo("com.renrilin.youyou", "release", "xiaomiNoupdate", false, 128, "1.2.8", "xiaomi")
        CommonApplication.init(app, info)
        UserApplication.init(app, info)
        VideoApplication.init(app)
        MessageApplication.init(app, info)
        FriendApplication.init(app, info)
        SettingApplication.init(app, info)
        // ARouter starts once per JVM and keeps the Application of the first test to start screens from
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext").apply { isAccessible = true }.set(null, app)
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, LegacyMediaStore())
        // Robolectric's Toast.makeText makes no view; MyToast reuses one toast whose view is a TextView
        MyToast::class.java.getDeclaredField("sToast").apply { isAccessible = true }.set(null, Toast(app).apply { view = TextView(app) })
    }

    /**
     * The media store as the app (targetSdkVersion 28, legacy storage) sees it: it takes the file path (_data) of
     * what is added, which Robolectric's own one (API 35 rules) refuses.
     */
    class LegacyMediaStore : ContentProvider() {
        val added = mutableListOf<ContentValues>()
        override fun onCreate() = true
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            added.add(ContentValues(values))
            return ContentUris.withAppendedId(uri, added.size.toLong())
        }
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor = MatrixCursor(p ?: arrayOf())
        override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun getType(uri: Uri): String? = null
    }

    /** The text of the last toast MyToast showed. */
    fun toast(): String? = (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()

    /** Signs the phone in with the code the stand-in sent, as the login page does, and keeps the user as logged in. */
    fun login(phone: String): LoginData {
        BackendServer.ensureStarted()
        UserApi.getVerifyCode(phone, null).execute()
        var login: LoginData? = null
        UserApi.loginByVerifyCode(phone, BackendServer.lastSmsCode(phone), "sms", null, null).executeOnAsync()
            .set_success { login = (it as DataResult<LoginData>).data }
        waitFor { login != null }
        val data = login!!
        UserPreferences.setLoginUserInfo(UserInfo(phone, data.userId, data.nickName, data.avatar, data.sex, data.birthday,
            data.cover, data.state, data.yunxinAccount))
        return data
    }

    /** Signs in and, as the main page's chat list does, into the IM with the account the login gave. */
    fun loginWithIm(phone: String): LoginData {
        val me = login(phone)
        var done = false
        ChatMessageManager.login(RuntimeEnvironment.getApplication(), me.yunxinAccount?.accId, me.yunxinAccount?.token,
            object : RequestCallback<LoginInfo> {
                override fun onSuccess(param: LoginInfo?) { done = true }
                override fun onFailed(code: Int) {}
                override fun onException(exception: Throwable?) {}
            })
        waitFor { done }
        return me
    }

    /** The user publishes a grey video under the tag (a new one by name, else by its id) through the app's upload. */
    fun publish(phone: String, tagName: String): LoginData {
        val me = login(phone)
        val dir = RuntimeEnvironment.getApplication().cacheDir
        val video = File(dir, "v${System.nanoTime()}.mp4").apply { writeBytes(ByteArray(20_000) { it.toByte() }) }
        val cover = File(dir, "c${System.nanoTime()}.jpg")
        cover.outputStream().use { Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, it) }
        val tag = FriendApi.getUserTagsWithVideos(me.userId, 1).execute().data?.dataList?.firstOrNull { it.tagName == tagName }
        if (tag != null) VideoTagManager.uploadVideoAndTagId(tag.tagId, video.path, cover.path)
        else VideoTagManager.uploadVideoAndTagName(tagName, video.path, cover.path)
        waitFor(20_000) { VideoTagManager.videoUpload?.uploadStatus == VideoUploadStatus.SUBMIT.value }
        return me
    }

    /** The highlights tab of a profile page, as the profile shows it, in a screen of its own. */
    fun showHighlights(userId: Long?, relation: UserRelationType, allowAddVideo: Boolean): UserHighlightFragment {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = UserHighlightFragment.createHighlightListFragment(userId, relation, 1, allowAddVideo)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    /** Lays a list out so that its rows exist, and gives the row at the position. */
    fun row(list: RecyclerView, position: Int): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    fun waitFor(millis: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        var ok = done()
        while (!ok && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)) // the app's clock goes on, and with it frames
            Thread.sleep(10)
            ok = done()
        }
        assertTrue("timed out; last toast: " + toast(), ok)
    }

    /** The next activity the app started (from any context). */
    fun nextStarted(from: Activity? = null): Intent {
        var intent: Intent? = null
        waitFor {
            intent = if (from != null) shadowOf(from).nextStartedActivity else null
            if (intent == null) intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            intent != null
        }
        return intent!!
    }
}
