package com.renrilin.friend.video.ui

import android.support.v4.view.ViewPager
import android.widget.EditText
import android.widget.TextView
import api.execute
import com.renrilin.friend.common.arouter.video.VideoRouter
import com.renrilin.friend.friend.api.FriendApi
import com.renrilin.friend.video.R
import com.renrilin.friend.video.ShadowVideoFrames
import com.renrilin.friend.video.VideoJobSupport.loginWithIm
import com.renrilin.friend.video.VideoJobSupport.nextStarted
import com.renrilin.friend.video.VideoJobSupport.publish
import com.renrilin.friend.video.VideoJobSupport.startApp
import com.renrilin.friend.video.VideoJobSupport.toast
import com.renrilin.friend.video.VideoJobSupport.waitFor
import com.renrilin.friend.video.api.VideoApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Job 52: someone watches the videos of a person's tag, swipes to the next, likes it and replies (an empty reply is refused). */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, shadows = [ShadowVideoFrames::class])
class VideoPlayListJobTest {

    @Test
    fun watchSwipeLikeAndReply() {
        startApp()
        publish("13800005201", "吉他")
        val owner = publish("13800005201", "吉他")
        val tag = FriendApi.getUserTagsWithVideos(owner.userId, 1).execute().data!!.dataList[0]
        loginWithIm("13800005202")

        VideoRouter.goVideoList(owner.userId, tag.tagId)
        val page = Robolectric.buildActivity(VideoPlayListActivity::class.java, nextStarted()).setup().get()
        val pager = page.findViewById<ViewPager>(R.id.viewPager)
        waitFor { pager.adapter?.count == 2 && page.findViewById<TextView>(R.id.textSubContent).text.toString() == "#吉他" }
        pager.currentItem = 1 // swiped to the next video
        waitFor { page.fragmentList[1].userVisibleHint }
        val second = page.videoIdList[1]

        page.findViewById<TextView>(R.id.iconLike).performClick()
        waitFor { page.findViewById<TextView>(R.id.iconLike).text == page.getString(R.string.icon_like_solid) }
        val seen = VideoApi.getSingleVideo(owner.userId!!, second).execute().data!!
        assertTrue(seen.isLike)
        assertEquals(1, seen.likeTotal)

        page.findViewById<android.view.View>(R.id.linearReply).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<TextView>(R.id.iconSend).performClick()
        assertEquals(page.getString(R.string.reply_not_emplty), toast())
        dialog.findViewById<EditText>(R.id.editInput).setText("弹得真好")
        dialog.findViewById<TextView>(R.id.iconSend).performClick()
        waitFor { toast() == page.getString(R.string.reply_success) }
    }
}
