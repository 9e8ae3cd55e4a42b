/*
 * Two job tests through the recording and editing screens, with ShadowVideoFrames giving frames of
 * the written videos. The first picks a 45 s gallery video, is sent to the cutter, drags the left
 * end and checks the length handed to VideoEditActivity. The second starts from the add button on
 * the owner's highlights tab, records, and adds a filter, a paster, music and two captions. It
 * then makes a new tag, submits, and waits for that same tab to list the tag. Each screen is built
 * from the intent the previous one started, and idling the main looper between steps lets posted
 * work and sheet transactions run.
 */
package com.renrilin.friend.video.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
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
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.renrilin.friend.common.helper.ClickHelper
import com.renrilin.friend.video.R
import com.renrilin.friend.video.database.MusicInfo
import com.renrilin.friend.video.paster.StaicPasterImageView
import com.renrilin.friend.video.paster.TextPasterView
import com.renrilin.friend.video.sticker.DecorationElementContainerView
import com.renrilin.friend.video.ui.video.cutter.TCVideoEditView
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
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

/** Record a highlight, edit it (filter, paster, music, caption), make its tag and publish it; it then shows on the profile. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowVideoFrames::class])
class VideoPublishJobTest {

    /**
     * Presses the record button, advances the main looper's clock by millis so the recording runs
     * that long, then releases the button at the advanced time.
     */
    private fun hold(record: Activity, millis: Long) {
        val button = record.findViewById<VideoPlayProgressButton>(R.id.buttonPlayProgress)
        val down = SystemClock.uptimeMillis()
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0f, 0f, 0))
    }

    /** ClickHelper's one app-wide tap guard drops any guarded tap within 2 s of the last; a user is slower than this test. */
    private fun allowNextTap() =
        ClickHelper::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(ClickHelper, 0)

    /**
     * Searches depth first for a TextView with exactly this text. performClick is true only when a
     * listener ran, so a match without one lets the search go on.
     */
    private fun clickText(root: View, text: String): Boolean {
        if (root is TextView && root.text.toString() == text) return root.performClick()
        if (root is ViewGroup) for (i in 0 until root.childCount) if (clickText(root.getChildAt(i), text)) return true
        return false
    }

    /** Drags the cut range's handle at one time to another (the view's time axis runs between its two handles). */
    private fun drag(range: TCVideoEditView, duration: Long, from: Long, to: Long) {
        // A view not yet laid out has width 0, which would put every time at the left handle.
        if (range.width == 0) range.layout(0, 0, 1000, 100)
        // The handle width of 12 dp, in pixels.
        val handle = 12 * range.resources.displayMetrics.density
        // Maps time 0 to the inner edge of the left handle and the full duration to that of the
        // right; at width 1000 and density 1, x(10 000) = 12 + 976 × 10 000 / 45 000 ≈ 228.9.
        fun x(time: Long) = handle + (range.width - 2 * handle) * time / duration
        val down = SystemClock.uptimeMillis()
        // All three events share one down time, and each gets its own event time.
        for ((action, time) in listOf(MotionEvent.ACTION_DOWN to from, MotionEvent.ACTION_MOVE to to, MotionEvent.ACTION_UP to to))
            range.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x(time), 50f, 0))
    }

    @Test
    fun aGalleryVideoOver30sIsCutToTheChosenRangeFirst() {
        AppStart.join("剪辑手", phone = "13800005002")
        val app = RuntimeEnvironment.getApplication()
        // Granted up front so that no permission request stops the record screen.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val record = Robolectric.buildActivity(VideoRecordActivity::class.java).setup().get()
        record.findViewById<View>(R.id.iconChooseVideo).performClick()
        // The gallery pick was started for a result, and its intent carries the answer back.
        val pick = shadowOf(record).nextStartedActivityForResult
        val video = File(app.cacheDir, "long${System.nanoTime()}.mp4").apply { writeBytes(ByteArray(20_000) { it.toByte() }) }
        // The selection's duration of 45 000 ms is over the 30 s limit.
        shadowOf(record).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION,
            arrayListOf(LocalMedia(video.path, "video/mp4", 45_000))))
        assertEquals("视频超过30秒，请裁剪", AppStart.lastToast()) // too long: it must be cut
        val cutter = Robolectric.buildActivity(VideoCutterEditActivity::class.java, AppStart.nextStarted(VideoCutterEditActivity::class.java)).setup().get()
        // Lets the cutter's posted setup run before the range is read.
        shadowOf(Looper.getMainLooper()).idle()
        val range = cutter.findViewById<TCVideoEditView>(R.id.videoEditView)
        assertEquals(30_000L, range.rightTime) // the longest cut, from the start
        // Pulls the left end from 0 to 10 s; the assert allows a second either way for pixel
        // rounding.
        drag(range, 45_000, 0, 10_000)
        assertTrue(range.leftTime in 9_000L..11_000L)
        cutter.findViewById<View>(R.id.textConfirm).performClick()
        val editIntent = AppStart.nextStarted(VideoEditActivity::class.java)
        // The right end stays at 30 000, so the length is 30 000 minus the left end, about 20 000
        // ms.
        assertEquals(30_000L - range.leftTime, editIntent.getLongExtra(VideoEditActivity.keyVideoDuration, 0))
    }

    @Test
    fun recordEditTagAndPublishShowsTheVideoOnTheProfile() {
        val me = AppStart.join("扣篮王", phone = "13800005001")
        AppStart.phoneMediaStore()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        // The owner's own tab with adding allowed, so the add button is there; the same fragment
        // is checked again at the end.
        val profile = showHighlights(me.userId, UserRelationType.MY_SELF, true)
        profile.view!!.findViewById<View>(R.id.textViewAddHighlight).performClick()
        val record = Robolectric.buildActivity(VideoRecordActivity::class.java, AppStart.nextStarted(VideoRecordActivity::class.java)).setup().get()
        hold(record, 1000) // too short: the recorder refuses it
        AppStart.await("the short video refused") { AppStart.lastToast() == record.getString(R.string.video_dissatisfy_max_length) }
        // Four seconds are accepted, and the edit screen starts with the recorded file's path.
        hold(record, 4000)
        val editIntent = AppStart.nextStarted(VideoEditActivity::class.java)
        val recorded = File(editIntent.getStringExtra(VideoEditActivity.keyVideoPath))
        assertTrue(recorded.length() > 0)

        val edit = Robolectric.buildActivity(VideoEditActivity::class.java, editIntent).setup().get()
        edit.findViewById<View>(R.id.textFilter).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The filter sheet is the fragment tagged FILTER.
        val filters = (edit as FragmentActivity).supportFragmentManager.findFragmentByTag("FILTER")!!.view!!
            .findViewById<RecyclerView>(R.id.recyclerView)
        // Taps the second filter in the list.
        row(filters, 1).performClick()
        edit.findViewById<View>(R.id.textPaster).performClick() // the sheet's list fills from the stand-in; a tap puts one on
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = edit.supportFragmentManager.findFragmentByTag("PASTER")!!
        // The sheet is laid out so that its tab fragments have views to search.
        AppStart.layOut(sheet.view!!)
        // Finds the sheet's child fragment of the given class and returns its list.
        fun tab(page: Class<*>) = sheet.childFragmentManager.fragments.first { page.isInstance(it) }.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        val pasters = tab(PasterVideoFragment::class.java)
        val emoji = tab(PasterEmojiFragment::class.java)
        AppStart.await("each paster tab's list") { pasters.adapter!!.itemCount == 2 && emoji.adapter!!.itemCount == 1 } // each tab keeps its own
        row(pasters, 0).performClick()
        // The paster lands in the same container type that DecorationElementContainerViewTest
        // drives.
        val stickers = edit.findViewById<DecorationElementContainerView>(R.id.pasterContainer)
        AppStart.await("the paster on the video") { stickers.elementList.any { it is StaicPasterImageView } }
        edit.findViewById<View>(R.id.textBackgroundMusic).performClick() // a track from the stand-in, downloaded and mixed in
        shadowOf(Looper.getMainLooper()).idle()
        val musicSheet = edit.supportFragmentManager.findFragmentByTag("BG_MUSIC")!!.view!!
        val tracks = musicSheet.findViewById<RecyclerView>(R.id.recyclerView)
        AppStart.await("the music list") { tracks.adapter!!.itemCount == 1 }
        // Built only to read the musicPath where the chosen track is stored; the assert below
        // checks that this file has bytes.
        val track = MusicInfo(name = "轻快")
        // the platform's player reads the track's length; Robolectric's knows only media a test names
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.musicPath), ShadowMediaPlayer.MediaInfo(1000, 0))
        // Resets the tap guard so that this tap is not dropped as too soon after an earlier
        // guarded one.
        allowNextTap()
        row(tracks, 0).performClick()
        // The icon turns to the confirm glyph once the track is set.
        AppStart.await("the track chosen") { musicSheet.findViewById<TextView>(R.id.iconTextMusic).text == edit.getString(R.string.icon_confirm) }
        assertTrue(File(track.musicPath).length() > 0)
        // Opens the TEXT_EDIT sheet for the first caption.
        edit.findViewById<View>(R.id.textSubtitle).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val text = edit.supportFragmentManager.findFragmentByTag("TEXT_EDIT")!!.view!!
        text.findViewById<EditText>(R.id.editText).setText("第一次扣篮")
        // Confirming adds the first TextPasterView.
        text.findViewById<View>(R.id.textConfirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // the caption tapped for editing, the sheet closed unconfirmed: a text added next is a second one
        stickers.elementList.filterIsInstance<TextPasterView>().single().selectedClick(null)
        shadowOf(Looper.getMainLooper()).idle()
        // Going back without confirming closes the sheet and leaves the first caption as it was.
        edit.supportFragmentManager.findFragmentByTag("TEXT_EDIT")!!.view!!.findViewById<View>(R.id.iconBack).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        edit.findViewById<View>(R.id.textSubtitle).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // A fresh sheet for the second caption.
        val second = edit.supportFragmentManager.findFragmentByTag("TEXT_EDIT")!!.view!!
        second.findViewById<EditText>(R.id.editText).setText("落地")
        second.findViewById<View>(R.id.textConfirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The two captions are separate elements.
        assertEquals(2, stickers.elementList.count { it is TextPasterView })
        // Confirming the edit goes on to the tag choice screen.
        edit.findViewById<View>(R.id.textConfirm).performClick()

        val choose = Robolectric.buildActivity(ChooseVideoTagsActivity::class.java, AppStart.nextStarted(ChooseVideoTagsActivity::class.java)).setup().get()
        val tags = choose.findViewById<RecyclerView>(R.id.recyclerview)
        AppStart.await("the tag list") { tags.adapter!!.itemCount == 1 } // only "create a tag"
        // The create-a-tag row starts the tag editor for a result.
        row(tags, 0).performClick()
        val tagEditIntent = shadowOf(choose).nextStartedActivityForResult
        val tagEdit = Robolectric.buildActivity(VideoTagEditActivity::class.java, tagEditIntent.intent).setup().get()
        tagEdit.findViewById<EditText>(R.id.editText).setText("篮球")
        // The confirm control is found by its text; true means a click listener ran.
        assertTrue(clickText(tagEdit.window.decorView, tagEdit.getString(R.string.confirm)))
        // The editor finishes once the tag has been made.
        AppStart.await("the tag made") { tagEdit.isFinishing }
        // The editor's result is handed to the chooser directly, since Robolectric does not carry
        // results between activities on its own.
        shadowOf(choose).receiveResult(tagEditIntent.intent, Activity.RESULT_OK, shadowOf(tagEdit).resultIntent)
        allowNextTap() // the music tap above may be under 2 s ago on a fast run, and the guard would drop this one
        choose.findViewById<View>(R.id.textSubmit).performClick()

        val highlights = profile.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        // The highlights tab built at the start lists the new tag once the submit has gone
        // through.
        AppStart.await("the video on the profile") { highlights.adapter!!.itemCount == 1 }
        assertEquals(record.getString(R.string.tag_name, "篮球"), row(highlights, 0).findViewById<TextView>(R.id.textViewTagName).text.toString())
    }
}
