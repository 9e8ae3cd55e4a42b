/*
 * Runs one job through the app's start. A user publishes two 吉他 videos and one 滑板 video, and a
 * second user joins; that viewer's highlights tab lists both tags, refuses a long-press and opens
 * VideoPlayListActivity for the owner on a tap. The owner then logs in again, hosts
 * HomepageFragment, reaches its UserHighlightFragment child and deletes videos there. The 精彩 tab
 * title follows the tag count throughout.
 */
package com.renrilin.friend.video.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.renrilin.friend.friend.ui.home.HomepageFragment
import com.renrilin.friend.friend.ui.home.UserHighlightFragment
import com.renrilin.friend.friend.viewmodel.UserRelationType
import com.renrilin.friend.video.R
import com.renrilin.friend.video.VideoJobSupport.publish
import com.renrilin.friend.video.VideoJobSupport.row
import com.renrilin.friend.video.VideoJobSupport.showHighlights
import com.renrilin.youyou.testsupport.AppStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/**
 * A person's highlights by tag on their profile; a tap plays the video; only the owner's long-press deletes,
 * on the Me page, whose 精彩 tab counts the tags left.
 */
@RunWith(RobolectricTestRunner::class)
class UserHighlightJobTest {

    /**
     * The tag list; each tag row holds its own recyclerViewVideo with that tag's videos.
     */
    private fun tags(fragment: android.support.v4.app.Fragment) = fragment.view!!.findViewById<RecyclerView>(R.id.recyclerView)

    /** The title of the Me page's 精彩 tab, as it reads. */
    private fun highlightsTab(page: android.support.v4.app.Fragment): String {
        val shown = ArrayList<View>()
        // Collects the views under the tab indicator whose text contains 精彩; single() fails on
        // none or several, and the text reads like 精彩 2.
        page.view!!.findViewById<View>(R.id.magicIndicator).findViewsWithText(shown, "精彩", View.FIND_VIEWS_WITH_TEXT)
        return (shown.single() as TextView).text.toString()
    }

    /** The owner long-presses the video of the tag row and confirms its deletion. */
    private fun delete(mine: UserHighlightFragment, tagRow: Int) {
        // row is applied twice: first to get the tag row, then to get the first video in that
        // row's inner list.
        row(row(tags(mine), tagRow).findViewById(R.id.recyclerViewVideo), 0).performLongClick()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun browseTagsPlayAVideoAndDeleteOnlyOnesOwn() {
        AppStart.phoneMediaStore()
        AppStart.join("阿吉", phone = "13800005101")
        publish("13800005101", "吉他")
        publish("13800005101", "吉他")
        val owner = publish("13800005101", "滑板")
        AppStart.join("看客", phone = "13800005102")

        // Shown as a second-degree friend with no add button, so the viewer is not the owner.
        val theirs = showHighlights(owner.userId, UserRelationType.SECOND_DEGREE_FRIEND, false)
        AppStart.await("their two tags") { tags(theirs).adapter!!.itemCount == 2 }
        // The asserted order puts 滑板, published last, before 吉他.
        assertEquals(theirs.getString(R.string.tag_name, "滑板"), row(tags(theirs), 0).findViewById<TextView>(R.id.textViewTagName).text.toString())
        assertEquals(theirs.getString(R.string.tag_name, "吉他"), row(tags(theirs), 1).findViewById<TextView>(R.id.textViewTagName).text.toString())
        val video = row(row(tags(theirs), 1).findViewById(R.id.recyclerViewVideo), 0)
        assertFalse(video.performLongClick()) // not theirs to delete
        assertNull(ShadowDialog.getLatestDialog())
        video.performClick()
        val play = AppStart.nextStarted(VideoPlayListActivity::class.java)
        assertEquals(VideoPlayListActivity::class.java.name, play.component!!.className)
        // The default of 0 makes a missing USER_ID extra fail the check.
        assertEquals(owner.userId, play.getLongExtra("USER_ID", 0))

        AppStart.logIn("13800005101")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = HomepageFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        AppStart.await("my highlights tab") {
            // The page is laid out on each poll until a UserHighlightFragment child has its view.
            AppStart.layOut(page.view!!)
            page.childFragmentManager.fragments.any { it is UserHighlightFragment && it.view != null }
        }
        val mine = page.childFragmentManager.fragments.filterIsInstance<UserHighlightFragment>().single()
        AppStart.await("my two tags") { tags(mine).adapter!!.itemCount == 2 }
        // Two tags at the start.
        assertEquals("精彩 2", highlightsTab(page))
        delete(mine, 1) // one of 吉他's two videos: both tags stay
        // Row 1 is 吉他, whose inner list drops from two videos to one.
        AppStart.await("my deleted video gone") { row(tags(mine), 1).findViewById<RecyclerView>(R.id.recyclerViewVideo).adapter!!.itemCount == 1 }
        assertEquals("精彩 2", highlightsTab(page))
        delete(mine, 0) // 滑板's only video: its tag goes
        // The tag list itself shrinks once 滑板 has no video left.
        AppStart.await("my deleted tag gone") { tags(mine).adapter!!.itemCount == 1 }
        assertEquals(mine.getString(R.string.tag_name, "吉他"), row(tags(mine), 0).findViewById<TextView>(R.id.textViewTagName).text.toString())
        assertEquals("精彩 1", highlightsTab(page))
    }
}
