/*
 * Plays one video whose path arrives as an intent extra built by createIntent. onCreate reads the
 * path and wires up the controller and the play button, while playback itself starts in onStart.
 * onPause saves the current position in mPositionWhenPaused and onStop stops playback. On return,
 * onStart reloads the path and onResume seeks back to the saved spot, with -1 meaning nothing was
 * saved. attachBaseContext wraps the context so the audio service comes from the application
 * context.
 */
package com.renrilin.friend.video.ui

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.renrilin.friend.common.base.BaseActivity
import com.renrilin.friend.video.R

import kotlinx.android.synthetic.main.layout_video_play.*

class VideoPlayActivity : BaseActivity() {

    companion object {
        private const val KEY_VIDEO_PATH = "video_path"
        /**
         * Callers should start this activity with this intent, because it stores the path under
         * the key that initData reads.
         */
        fun createIntent(context: Context, videoPath: String): Intent {
            return Intent(context, VideoPlayActivity::class.java).apply {
                putExtra(KEY_VIDEO_PATH, videoPath)
            }
        }
    }

    private var videoPath = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_video_play)
        initData()
        initView()
    }

    private fun initView() {
        videoPlayControllerView.bindVideoView(videoView)
        imagePlay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View) {
                when (p0.id) {
                    R.id.picture_left_back -> {
                        finish()
                    }
                    R.id.iv_play -> {
                        videoView.start()
                        imagePlay.visibility = View.INVISIBLE
                    }
                }

            }
        })
    }

    private fun initData() {
        videoPath = intent.getStringExtra(KEY_VIDEO_PATH)
    }

    // Path and playback are set up again on every start, because onStop stops playback fully.
    override fun onStart() {
        videoView.setVideoPath(videoPath)
        videoView.start()
        super.onStart()
    }

    // -1 means no position is saved, and any value of 0 or more is a value taken from
    // videoView.currentPosition in onPause.
    private var mPositionWhenPaused = -1

    override fun onPause() {
        // Position is captured before pausing; the current playback is ended in onStop.
        mPositionWhenPaused = videoView.currentPosition
        videoView.pause()
        super.onPause()
    }

    override fun onStop() {
        videoView.stopPlayback()
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        if (mPositionWhenPaused >= 0) {
            videoView.seekTo(mPositionWhenPaused)
            videoView.start()
            videoPlayControllerView.showProgress()
            // Reset so that a later resume without a new pause does not seek back again.
            mPositionWhenPaused = -1
        }
        super.onResume()
    }

    override fun attachBaseContext(newBase: Context) {
        // Audio service is taken from the application context so the activity is not held by it
        super.attachBaseContext(object : ContextWrapper(newBase) {
            override fun getSystemService(name: String): Any {
                if (Context.AUDIO_SERVICE == name) {
                    return applicationContext.getSystemService(name)
                }
                return super.getSystemService(name)
            }
        })
    }
}
