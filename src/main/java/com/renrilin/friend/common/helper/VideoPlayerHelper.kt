package com.renrilin.friend.common.helper

import android.widget.ImageView

import com.renrilin.friend.common.videoplayer.CommonVideoPlayer
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView

import java.util.WeakHashMap

/**
 * Drives one CommonVideoPlayer: init (or bindHolder in a list) chooses the player, the other calls
 * act on it. In a list, bindHolder prepares the player's url so that a later start plays it; a
 * player that is playing and gets bound to another item is released first.
 */
class VideoPlayerHelper {

    private var player: CommonVideoPlayer? = null
    private var needMute = false
    private var showType = ShowTypeEnum.TYPE_DEFAULT

    /**
     * The list item ("tag#position") each player was last bound to.
     */
    private val boundItems = WeakHashMap<CommonVideoPlayer, String>()

    val currentPlayingPosition: Int
        get() = player?.currentPositionWhenPlaying ?: 0

    fun init(player: CommonVideoPlayer) {
        this.player = player
    }

    fun bindHolder(tag: Any?, player: CommonVideoPlayer, url: String?, position: Int, needMute: Boolean) {
        this.player = player
        this.needMute = needMute
        player.isNeedMute = needMute
        val item = "$tag#$position"
        if (boundItems[player] != item && player.isInPlayingState) {
            player.release()
        }
        boundItems[player] = item
        if (!url.isNullOrEmpty() && !player.isInPlayingState) {
            player.setUp(url, true, null)
        }
    }

    fun setLoop(loop: Boolean) {
        player?.setLooping(loop)
    }

    fun setPrepareListener(listener: CommonVideoPlayer.OnPrepareListener) {
        player?.setPrepareListener(listener)
    }

    /**
     * listener gets the played share (0 to 100), the position and the duration in ms.
     */
    fun setProgressListener(listener: (progress: Int, currPosition: Int, duration: Int) -> Unit) {
        player?.setGSYVideoProgressListener { progress, _, currentPosition, duration ->
            listener(progress, currentPosition, duration)
        }
    }

    fun loadCoverImage(url: String?, res: Int?, scaleType: ImageView.ScaleType) {
        player?.loadCoverImage(url, res, scaleType)
    }

    fun startPlay(url: String, needMute: Boolean, showType: ShowTypeEnum) {
        this.needMute = needMute
        this.showType = showType
        player?.startPlay(url, needMute, showType)
    }

    /**
     * Plays again what the player was last set up with.
     */
    fun startPlay() {
        player?.startPlay(needMute, showType)
    }

    fun setNeedMute(needMute: Boolean) {
        this.needMute = needMute
        player?.isNeedMute = needMute
        GSYVideoManager.instance().setNeedMute(needMute)
    }

    fun setShowType(showType: ShowTypeEnum) {
        this.showType = showType
        player?.showType = showType
        GSYVideoType.setShowType(showType.value)
    }

    fun onResume() {
        player?.onVideoResume()
    }

    fun onPause() {
        player?.onVideoPause()
    }

    fun onRelease() {
        player?.release()
    }

    fun isOnPause(): Boolean = player?.currentState == GSYVideoView.CURRENT_STATE_PAUSE

    companion object {
        @JvmStatic
        fun releaseAllVideos() {
            GSYVideoManager.releaseAllVideos()
        }
    }
}
