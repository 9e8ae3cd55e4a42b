package com.renrilin.friend.video.ui

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.renrilin.friend.friend.ui.ChooseVideoTagsActivity
import com.renrilin.friend.friend.ui.VideoTagEditActivity
import com.renrilin.friend.video.R
import com.renrilin.friend.video.ShadowVideoFrames
import com.renrilin.friend.video.VideoJobSupport.row
import com.renrilin.friend.video.VideoJobSupport.showHighlights
import com.renrilin.friend.friend.viewmodel.UserRelationType
import com.renrilin.friend.video.widget.VideoPlayProgressButton
import com.renrilin.youyou.testsupport.AppStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** Job 50: record a highlight, edit it, make its tag and publish it; it then shows on the profile. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowVideoFrames::class])
class VideoPublishJobTest {

    private fun hold(record: Activity, millis: Long) {
        val button = record.findViewById<VideoPlayProgressButton>(R.id.buttonPlayProgress)
        val down = SystemClock.uptimeMillis()
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0f, 0f, 0))
    }

    private fun clickText(root: View, text: String): Boolean {
        if (root is TextView && root.text.toString() == text) return root.performClick()
        if (root is ViewGroup) for (i in 0 until root.childCount) if (clickText(root.getChildAt(i), text)) return true
        return false
    }

    @Test
    fun recordEditTagAndPublishShowsTheVideoOnTheProfile() {
        val me = AppStart.join("扣篮王", phone = "13800005001")
        AppStart.phoneMediaStore()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        val profile = showHighlights(me.userId, UserRelationType.MY_SELF, true)
        profile.view!!.findViewById<View>(R.id.textViewAddHighlight).performClick()
        val record = Robolectric.buildActivity(VideoRecordActivity::class.java, AppStart.nextStarted(VideoRecordActivity::class.java)).setup().get()
        hold(record, 1000) // too short: the recorder refuses it
        AppStart.await("the short video refused") { AppStart.lastToast() == record.getString(R.string.video_dissatisfy_max_length) }
        hold(record, 4000)
        val editIntent = AppStart.nextStarted(VideoEditActivity::class.java)
        val recorded = File(editIntent.getStringExtra(VideoEditActivity.keyVideoPath))
        assertTrue(recorded.length() > 0)

        val edit = Robolectric.buildActivity(VideoEditActivity::class.java, editIntent).setup().get()
        edit.findViewById<View>(R.id.textFilter).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val filters = (edit as FragmentActivity).supportFragmentManager.findFragmentByTag("FILTER")!!.view!!
            .findViewById<RecyclerView>(R.id.recyclerView)
        row(filters, 1).performClick()
        edit.findViewById<View>(R.id.textSubtitle).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val text = edit.supportFragmentManager.findFragmentByTag("TEXT_EDIT")!!.view!!
        text.findViewById<EditText>(R.id.editText).setText("第一次扣篮")
        text.findViewById<View>(R.id.textConfirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        edit.findViewById<View>(R.id.textConfirm).performClick()

        val choose = Robolectric.buildActivity(ChooseVideoTagsActivity::class.java, AppStart.nextStarted(ChooseVideoTagsActivity::class.java)).setup().get()
        val tags = choose.findViewById<RecyclerView>(R.id.recyclerview)
        AppStart.await("the tag list") { tags.adapter!!.itemCount == 1 } // only "create a tag"
        row(tags, 0).performClick()
        val tagEditIntent = shadowOf(choose).nextStartedActivityForResult
        val tagEdit = Robolectric.buildActivity(VideoTagEditActivity::class.java, tagEditIntent.intent).setup().get()
        tagEdit.findViewById<EditText>(R.id.editText).setText("篮球")
        assertTrue(clickText(tagEdit.window.decorView, tagEdit.getString(R.string.confirm)))
        AppStart.await("the tag made") { tagEdit.isFinishing }
        shadowOf(choose).receiveResult(tagEditIntent.intent, Activity.RESULT_OK, shadowOf(tagEdit).resultIntent)
        choose.findViewById<View>(R.id.textSubmit).performClick()

        val highlights = profile.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        AppStart.await("the video on the profile") { highlights.adapter!!.itemCount == 1 }
        assertEquals(record.getString(R.string.tag_name, "篮球"), row(highlights, 0).findViewById<TextView>(R.id.textViewTagName).text.toString())
    }
}
