/*
 * Plays one video whose path arrives as an intent extra, using a Tencent live player that renders
 * into a cloud video view. onCreate reads the path, wires the tap handler, then builds and
 * configures the player and hands it, with the path, to the VideoPlayController, which starts
 * playback. The activity forwards resume and pause to the view, and on destroy it stops the
 * player.
 */
package com.renrilin.friend.video.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.tencent.rtmp.TXLivePlayConfig
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import com.renrilin.friend.common.base.BaseActivity
import com.renrilin.friend.video.R
import com.renrilin.friend.video.widget.VideoPlayController

class CustomVideoPlayActivity : BaseActivity() {

    private var videoPath = ""
    private lateinit var mTXLivePlayer: TXLivePlayer
    private lateinit var mTXPlayConfig: TXLivePlayConfig

    companion object {
        private val TAG = CustomVideoPlayActivity::class.java.simpleName
        private const val KEY_VIDEO_PATH = "video_path"

        /**
         * Callers build the launch intent here, so the extra's key can stay private to this class.
         */
        fun createIntent(context: Context, videoPath: String): Intent {
            val intent = Intent(context, CustomVideoPlayActivity::class.java)
            intent.putExtra(KEY_VIDEO_PATH, videoPath)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_video_play_custom)
        // initData has to run before initVideo, because initVideo passes videoPath to the
        // controller; in the other order the controller would get the empty default.
        initData()
        initView()
        initVideo()

        findViewById<VideoPlayController>(R.id.videoPlayController).startPlay()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.imagePlay).setOnClickListener {
            when (it.id) {
                R.id.picture_left_back -> {
                    finish()
                }
                // A tap starts playback again through the controller and hides the play image.
                R.id.imagePlay -> {
                    findViewById<VideoPlayController>(R.id.videoPlayController).startPlay()
                    findViewById<ImageView>(R.id.imagePlay).visibility = View.INVISIBLE
                }
            }
        }
    }

    private fun initVideo() {
        mTXLivePlayer = TXLivePlayer(this)
        mTXLivePlayer.setPlayerView(findViewById(R.id.videoView))
        mTXLivePlayer.enableHardwareDecode(false)
        mTXLivePlayer.setRenderRotation(0)
        mTXLivePlayer.setRenderMode(0)
        mTXPlayConfig = TXLivePlayConfig()
        // Automatic cache adjustment is off, so the player keeps the fixed cache time set on the
        // next line.
        mTXPlayConfig.setAutoAdjustCacheTime(false)
        mTXPlayConfig.setCacheTime(5f)
        mTXLivePlayer.setConfig(mTXPlayConfig)  // 设置配置

        val videoPlayController = findViewById<VideoPlayController>(R.id.videoPlayController)
        videoPlayController.bindLivePlayer(mTXLivePlayer, videoPath)
    }

    private fun initData() {
        videoPath = intent.getStringExtra(KEY_VIDEO_PATH)
    }

    override fun onResume() {
        super.onResume()

        findViewById<TXCloudVideoView>(R.id.videoView).onResume()
    }

    override fun onPause() {
        super.onPause()

        findViewById<TXCloudVideoView>(R.id.videoView).onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is stopped first, and only then is the view it renders into destroyed.
        mTXLivePlayer.stopPlay(true)
        findViewById<TXCloudVideoView>(R.id.videoView).onDestroy()
    }

}
