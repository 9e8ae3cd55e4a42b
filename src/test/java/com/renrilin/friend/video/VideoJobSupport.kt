package com.renrilin.friend.video

import android.graphics.Bitmap
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import api.execute
import com.netease.nimlib.sdk.LoginInfo
import com.netease.nimlib.sdk.RequestCallback
import com.renrilin.friend.friend.api.FriendApi
import com.renrilin.friend.friend.manager.VideoTagManager
import com.renrilin.friend.friend.ui.home.UserHighlightFragment
import com.renrilin.friend.friend.viewmodel.UserRelationType
import com.renrilin.friend.message.chat.ChatMessageManager
import com.renrilin.friend.user.api.LoginData
import com.renrilin.friend.video.database.VideoUploadStatus
import com.renrilin.youyou.testsupport.AppStart
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import java.io.File

/** What the video job tests share beside the app's start (testsupport.AppStart): the IM login, videos, profile tabs. */
object VideoJobSupport {

    /** Signs in and, as the main page's chat list does, into the IM with the account the login gave. */
    fun loginWithIm(phone: String): LoginData {
        val me = AppStart.logIn(phone)
        var done = false
        ChatMessageManager.login(RuntimeEnvironment.getApplication(), me.yunxinAccount?.accId, me.yunxinAccount?.token,
            object : RequestCallback<LoginInfo> {
                override fun onSuccess(param: LoginInfo?) { done = true }
                override fun onFailed(code: Int) {}
                override fun onException(exception: Throwable?) {}
            })
        AppStart.await("the IM login") { done }
        return me
    }

    /** The user publishes a grey video under the tag (a new one by name, else by its id) through the app's upload. */
    fun publish(phone: String, tagName: String): LoginData {
        val me = AppStart.logIn(phone)
        val dir = RuntimeEnvironment.getApplication().cacheDir
        val video = File(dir, "v${System.nanoTime()}.mp4").apply { writeBytes(ByteArray(20_000) { it.toByte() }) }
        val cover = File(dir, "c${System.nanoTime()}.jpg")
        cover.outputStream().use { Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, it) }
        val tag = FriendApi.getUserTagsWithVideos(me.userId, 1).execute().data?.dataList?.firstOrNull { it.tagName == tagName }
        if (tag != null) VideoTagManager.uploadVideoAndTagId(tag.tagId, video.path, cover.path)
        else VideoTagManager.uploadVideoAndTagName(tagName, video.path, cover.path)
        AppStart.await("the video submitted") { VideoTagManager.videoUpload?.uploadStatus == VideoUploadStatus.SUBMIT.value }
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
        AppStart.layOut(list)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }
}
