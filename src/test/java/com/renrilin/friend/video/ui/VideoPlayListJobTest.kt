/*
 * Opens VideoPlayListActivity the way the app does, through VideoRouter.goVideoList, then builds
 * the activity from the intent that AppStart.nextStarted returns. ShadowVideoFrames gives the
 * players a frame. One test has a viewer swipe, like and reply, checking the like through VideoApi
 * and the reply as a message in the owner's IM inbox. The other has the owner jump to the last of
 * three videos and delete it from the more menu. Pager positions index fragmentList and
 * videoIdList alike.
 */
package com.renrilin.friend.video.ui

import android.app.AlertDialog
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import api.execute
import com.renrilin.friend.common.arouter.video.VideoRouter
import com.renrilin.friend.friend.api.FriendApi
import com.renrilin.friend.video.R
import com.renrilin.friend.video.ShadowVideoFrames
import com.renrilin.friend.video.VideoJobSupport.loginWithIm
import com.renrilin.friend.video.VideoJobSupport.publish
import com.renrilin.friend.video.api.VideoApi
import com.renrilin.youyou.testsupport.AppStart
import com.renrilin.youyou.testsupport.Phones
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** Someone watches the videos of a person's tag, swipes to the next, likes it and replies about it (an empty reply is refused); the owner deletes one. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowVideoFrames::class])
class VideoPlayListJobTest {

    @Test
    fun watchSwipeLikeAndReply() {
        AppStart.phoneMediaStore()
        AppStart.join("阿吉", phone = "13800005201")
        publish("13800005201", "吉他")
        val owner = publish("13800005201", "吉他")
        // The owner has a single tag, so dataList[0] is 吉他.
        val tag = FriendApi.getUserTagsWithVideos(owner.userId, 1).execute().data!!.dataList[0]
        AppStart.join("看客", phone = "13800005202")
        // The viewer is also signed in to the IM, through which the reply reaches the owner.
        loginWithIm("13800005202")

        VideoRouter.goVideoList(owner.userId, tag.tagId)
        val page = Robolectric.buildActivity(VideoPlayListActivity::class.java, AppStart.nextStarted(VideoPlayListActivity::class.java)).setup().get()
        val pager = page.findViewById<ViewPager>(R.id.viewPager)
        // Both the page count and the #吉他 subtitle must be in place before the swipe.
        AppStart.await("the tag's two videos") { pager.adapter?.count == 2 && page.findViewById<TextView>(R.id.textSubContent).text.toString() == "#吉他" }
        pager.currentItem = 1 // swiped to the next video
        // The fragment at position 1 gets userVisibleHint once it is the page shown.
        AppStart.await("the next video shown") { page.fragmentList[1].userVisibleHint }
        val second = page.videoIdList[1]

        page.findViewById<TextView>(R.id.iconLike).performClick()
        AppStart.await("the like shown") { page.findViewById<TextView>(R.id.iconLike).text == page.getString(R.string.icon_like_solid) }
        // Read back from the server, so the check covers a like that was stored and not just
        // drawn.
        val seen = VideoApi.getSingleVideo(owner.userId!!, second).execute().data!!
        assertTrue(seen.isLike)
        assertEquals(1, seen.likeTotal)

        page.findViewById<android.view.View>(R.id.linearReply).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // Sending with the input empty gives the refusal toast.
        dialog.findViewById<TextView>(R.id.iconSend).performClick()
        assertEquals(page.getString(R.string.reply_not_emplty), AppStart.lastToast())
        dialog.findViewById<EditText>(R.id.editInput).setText("弹得真好")
        dialog.findViewById<TextView>(R.id.iconSend).performClick()
        AppStart.await("the reply sent") { AppStart.lastToast() == page.getString(R.string.reply_success) }
        // the owner gets a card of the video on screen
        val im = owner.yunxinAccount!!
        // Only the accId and token from the owner's login are filled in on the Account; the IM is
        // then polled for what arrived.
        val got = Phones.imPoll(Phones.imLogin(Phones.Account("", 0, im.accId!!, im.token!!, "")))
        // The attachment JSON must hold a video object whose id is the liked video's; the failure
        // message lists everything that arrived.
        assertTrue(got.toString(), got.any { it.getAsJsonObject("message")?.get("attachment")?.asString.orEmpty().contains("\"video\":{\"id\":$second,") })
    }

    @Test
    fun theOwnerDeletesTheLastOfThreeVideos() {
        AppStart.phoneMediaStore()
        AppStart.join("阿吉", phone = "13800005203")
        repeat(2) { publish("13800005203", "吉他") }
        val owner = publish("13800005203", "吉他")
        val tag = FriendApi.getUserTagsWithVideos(owner.userId, 1).execute().data!!.dataList[0]

        VideoRouter.goVideoList(owner.userId, tag.tagId)
        val page = Robolectric.buildActivity(VideoPlayListActivity::class.java, AppStart.nextStarted(VideoPlayListActivity::class.java)).setup().get()
        val pager = page.findViewById<ViewPager>(R.id.viewPager)
        // Three videos from three publishes under the same tag.
        AppStart.await("the tag's three videos") { pager.adapter?.count == 3 }
        pager.setCurrentItem(2, false) // a jump: the first video's page is let go
        AppStart.await("the last video shown") { page.fragmentList[2].userVisibleHint }
        val last = page.videoIdList[2]

        page.findViewById<View>(R.id.iconMore).performClick()
        // The popup's content is laid out so that find can reach the delete text.
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.also { AppStart.layOut(it) }
        var item = AppStart.find(menu, page.getString(R.string.delete))!!
        // Climbs from the text to the first ancestor with a click listener, which is the row to
        // tap.
        while (!item.hasOnClickListeners()) item = item.parent as View
        item.performClick()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // the page of the deleted video goes, the screen stays with the other two
        AppStart.await("the video deleted") { pager.adapter?.count == 2 }
        // The deleted video's id is gone from the list as well.
        assertTrue(last !in page.videoIdList)
    }
}
