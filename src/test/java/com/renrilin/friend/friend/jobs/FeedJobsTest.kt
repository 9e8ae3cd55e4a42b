/*
 * Drives two friend-feed jobs end to end through the app's own calls and a HomeFragment hosted in
 * a bare FragmentActivity. The first befriends two users, posts an introduce through
 * PostIntroduceViewModel, logs in as its subject, finds the text in the feed, taps its like, and
 * polls the dynamic list until the server reports the like. The second has one friend publish a
 * video, likes it in the feed, opens the player through VideoRouter, unlikes it there, and checks
 * that the feed row's like color changed. AppStart.await polls each step.
 */
package com.renrilin.friend.friend.jobs

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import api.execute
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.api.FriendApi
import com.renrilin.friend.friend.api.Introduce
import com.renrilin.youyou.testsupport.AppStart.call
import com.renrilin.youyou.testsupport.AppStart.find
import com.renrilin.youyou.testsupport.AppStart.texts
import com.renrilin.youyou.testsupport.AppStart
import com.renrilin.friend.friend.FriendJobs
import com.renrilin.friend.friend.ui.youyou.HomeFragment
import com.renrilin.friend.friend.viewmodel.PostIntroduceViewModel
import com.renrilin.friend.common.arouter.video.VideoRouter
import com.renrilin.friend.video.ShadowVideoFrames
import com.renrilin.friend.video.VideoJobSupport
import com.renrilin.friend.video.ui.VideoPlayListActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A friend writes an introduce, and it shows in the home feed (tab 1), where its like reaches the server; a
 * friend's video liked in the feed shows an unlike made in its player.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowVideoFrames::class])
class FeedJobsTest {

    @After
    fun tearDown() = AppStart.endOfTest()

    @Test
    fun introduceAFriendWroteShowsInTheFeedAndItsLikeIsKept() {
        val ming = AppStart.join("小明").userId!!
        val hong = AppStart.join("小红", 2).userId!!
        FriendJobs.befriend(ming, hong)

        val posting = PostIntroduceViewModel()
        val posted = mutableListOf<Introduce?>()
        posting.introduce.observeForever { posted.add(it) }
        // The target is no friend of the writer, so the server refuses it and the observer gets
        // nothing from this call.
        posting.postIntroduce(12345678L, "写给不存在的人", null, null)   // not a friend: refused, nothing posted
        posting.postIntroduce(ming, "小明是个靠谱的人，周末常去爬山", null, null)
        AppStart.await("the introduce posted") { posted.size == 1 }
        // Checked again after the wait: a value from the refused post would make it 2.
        assertEquals(1, posted.size)

        AppStart.logIn(ming)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, HomeFragment()).commitNow()
        val root = activity.findViewById<View>(android.R.id.content)
        // Lays the tree out on each try so newly arrived rows are bound before searching.
        AppStart.await("the introduce in the feed") { AppStart.layOut(root); find(root, "小明是个靠谱的人，周末常去爬山") != null }
        var row = find(root, "小明是个靠谱的人，周末常去爬山") ?: throw AssertionError(texts(root).toString())
        // Climbs from the text view to the RecyclerView's direct child, the whole row, which holds
        // the like icon.
        while (row.parent !is RecyclerView) row = row.parent as View
        row.findViewById<View>(R.id.iconTextTwo).performClick()

        var liked: Boolean? = null
        // The like is confirmed from the server's list rather than the row, by reading the first
        // entry's isLike.
        AppStart.await("the like kept") { liked = call(FriendApi.getFriendsDynamicList(null))?.data?.dataList?.firstOrNull()?.comment?.isLike; liked == true }
        assertEquals(true, liked)
    }

    @Test
    fun aVideoLikedInTheFeedFollowsAnUnlikeInItsPlayer() {
        // Sets up the phone media store before the video is published.
        AppStart.phoneMediaStore()
        val ji = AppStart.join("阿吉", phone = "13800005301").userId!!
        val fan = AppStart.join("看客", phone = "13800005302").userId!!
        FriendJobs.befriend(ji, fan)
        VideoJobSupport.publish("13800005301", "吉他")
        // The first tag of the publisher's videos gives the tag id the player is opened with.
        val tag = FriendApi.getUserTagsWithVideos(ji, 1).execute().data!!.dataList[0]

        AppStart.logIn(fan)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, HomeFragment()).commitNow()
        val root = activity.findViewById<View>(android.R.id.content)
        fun like() = AppStart.row(root, "#吉他").findViewById<TextView>(R.id.iconTextTwo)
        like().performClick()
        // The color after liking, which the feed row must differ from after the unlike.
        val liked = like().currentTextColor
        VideoRouter.goVideoList(ji, tag.tagId)
        // Builds the player from the intent the router started, since under Robolectric started
        // activities are recorded rather than launched.
        val player = Robolectric.buildActivity(VideoPlayListActivity::class.java, AppStart.nextStarted(VideoPlayListActivity::class.java)).setup()
        // Waits for the solid icon, showing that the player picked up the like made in the feed.
        AppStart.await("the liked video in the player") { player.get().findViewById<TextView>(com.renrilin.friend.video.R.id.iconLike).text == player.get().getString(com.renrilin.friend.video.R.string.icon_like_solid) }
        player.get().findViewById<TextView>(com.renrilin.friend.video.R.id.iconLike).performClick() // unliked there
        AppStart.await("the unlike shown") { player.get().findViewById<TextView>(com.renrilin.friend.video.R.id.iconLike).text == player.get().getString(com.renrilin.friend.video.R.string.icon_like_hollow) }
        // Lays the feed out again so its row shows the state after the player's unlike.
        AppStart.layOut(root)
        assertNotEquals(liked, like().currentTextColor)
        // Tears the player down so it does not outlive the test.
        player.pause().stop().destroy()
    }
}
