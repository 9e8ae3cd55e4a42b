/*
 * Checks VideoRouter.goVideoPlay end to end under Robolectric: a null URL starts no activity, and
 * a URL starts VideoSinglePlayActivity, whose SingleVideoPlayer must reach the playing state. The
 * URL's media info is registered with ShadowMediaPlayer first, because the shadow player needs
 * info for a data source before it can prepare it.
 */
package com.renrilin.friend.video.ui

import android.net.Uri
import android.os.Looper
import com.renrilin.friend.common.arouter.video.VideoRouter
import com.renrilin.friend.video.R
import com.renrilin.friend.video.widget.SingleVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import com.renrilin.youyou.testsupport.AppStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** A chat's video message opens /video/videoPlay, which plays its URL; a message without one opens nothing. */
@RunWith(RobolectricTestRunner::class)
class VideoSinglePlayActivityTest {

    @Test
    fun routerOpensThePlayerThatPlaysTheUrl() {
        val app = RuntimeEnvironment.getApplication()
        val url = "https://api.service.example/files/1/video.mp4"
        // what the device's player finds at the URL: a video of 4 s
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)), ShadowMediaPlayer.MediaInfo(4000, 0))

        // The null case runs first, and the main looper is idled before nextStartedActivity is
        // read, so any start posted for later would already be on the list.
        VideoRouter.goVideoPlay(null)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(app).nextStartedActivity)

        VideoRouter.goVideoPlay(url)
        // The activity is built from the intent the router actually started; setup() runs it
        // through create, start and resume.
        val activity = Robolectric.buildActivity(VideoSinglePlayActivity::class.java, AppStart.nextStarted(VideoSinglePlayActivity::class.java)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The player's prepare finishes through posted callbacks, so the state reads playing only
        // after this idle.
        assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, activity.findViewById<SingleVideoPlayer>(R.id.videoPlayer).currentState)
    }
}
