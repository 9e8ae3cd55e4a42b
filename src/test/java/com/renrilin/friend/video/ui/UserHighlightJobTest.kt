package com.renrilin.friend.video.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.support.v7.widget.RecyclerView
import android.widget.TextView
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** Job 51: a person's highlights by tag on their profile; a tap plays the video; only the owner's long-press deletes. */
@RunWith(RobolectricTestRunner::class)
class UserHighlightJobTest {

    private fun tags(fragment: android.support.v4.app.Fragment) = fragment.view!!.findViewById<RecyclerView>(R.id.recyclerView)

    @Test
    fun browseTagsPlayAVideoAndDeleteOnlyOnesOwn() {
        AppStart.phoneMediaStore()
        AppStart.join("阿吉", phone = "13800005101")
        publish("13800005101", "吉他")
        val owner = publish("13800005101", "滑板")
        AppStart.join("看客", phone = "13800005102")

        val theirs = showHighlights(owner.userId, UserRelationType.SECOND_DEGREE_FRIEND, false)
        AppStart.await("their two tags") { tags(theirs).adapter!!.itemCount == 2 }
        assertEquals(theirs.getString(R.string.tag_name, "滑板"), row(tags(theirs), 0).findViewById<TextView>(R.id.textViewTagName).text.toString())
        assertEquals(theirs.getString(R.string.tag_name, "吉他"), row(tags(theirs), 1).findViewById<TextView>(R.id.textViewTagName).text.toString())
        val video = row(row(tags(theirs), 1).findViewById(R.id.recyclerViewVideo), 0)
        assertFalse(video.performLongClick()) // not theirs to delete
        assertNull(ShadowDialog.getLatestDialog())
        video.performClick()
        val play = AppStart.nextStarted(VideoPlayListActivity::class.java)
        assertEquals(VideoPlayListActivity::class.java.name, play.component!!.className)
        assertEquals(owner.userId, play.getLongExtra("USER_ID", 0))

        AppStart.logIn("13800005101")
        val mine = showHighlights(owner.userId, UserRelationType.MY_SELF, true)
        AppStart.await("my two tags") { tags(mine).adapter!!.itemCount == 2 }
        row(row(tags(mine), 0).findViewById(R.id.recyclerViewVideo), 0).performLongClick()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppStart.await("my deleted tag gone") { tags(mine).adapter!!.itemCount == 1 }
        assertEquals(mine.getString(R.string.tag_name, "吉他"), row(tags(mine), 0).findViewById<TextView>(R.id.textViewTagName).text.toString())
    }
}
