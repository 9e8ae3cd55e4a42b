/*
 * Plays the video in a fully visible item of a RecyclerView whenever scrolling stops, or on
 * demand. initRecycleViewAutoPlay stores the context and list and registers a scroll listener that
 * calls playVideo once the list goes idle. playVideo walks the laid-out children, in reverse if
 * asked, and looks up the player view with the id given to the constructor. It hands the first
 * fully visible, enabled player to videoPlay, or releases all videos if none qualifies. videoPlay
 * only starts or resumes playback on Wi-Fi and keeps a single completion listener attached at a
 * time.
 */
package com.renrilin.friend.common.videoplayer

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import com.renrilin.friend.common.YouYouLog
import com.renrilin.friend.common.helper.NetHelper

class VideoScrollHelper(private val playId: Int) {

    private val keyLog = "video:scrollPlay:"
    private val TAG = VideoScrollHelper::class.java.simpleName
    /**
     * Set only by initRecycleViewAutoPlay. videoPlay reads it for the Wi-Fi check, and it is only
     * reached after that same call has set recyclerView.
     */
    private lateinit var context: Context
    private var recyclerView: RecyclerView? = null
    /**
     * Holds the callback from the latest videoPlay and, on the next line, the player it was
     * attached to, so the next call can detach it.
     */
    private var playCompleteListener: CommonVideoPlayer.OnCompleteListener? = null
    private var playCompletePlayer: CommonVideoPlayer? = null


    /**
     * Does nothing when activity is null. recyclerView then stays unset, so later playVideo calls
     * find no layout manager and return without playing anything.
     */
    fun initRecycleViewAutoPlay(activity: Activity?, recyclerView: RecyclerView, reverse: Boolean = false) {
        if (activity == null) {
            return
        }
        context = activity
        this.recyclerView = recyclerView
        addScrollVideoPlay(recyclerView, reverse)

    }

    private fun addScrollVideoPlay(recyclerView: RecyclerView, reverse: Boolean = false) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                super.onScrollStateChanged(rv, newState)
                YouYouLog.i(TAG, keyLog, "scrollState $newState")
                // Only the idle state triggers a scan, so dragging or flinging never starts videos
                // partway through.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    playVideo(reverse)
                }
            }

            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(rv, dx, dy)
                YouYouLog.i(TAG, keyLog, "onScrolled dx=$dx dy=$dy")
            }
        })
    }

    /**
     * Schedules playVideo on the list's message queue after time milliseconds (500 by default).
     * Before the list is set, it is a no-op.
     */
    fun playVideoDelayed(reverse: Boolean = false, time: Long = 500, completeListener: ((player: CommonVideoPlayer) -> Unit)? = null) {
        recyclerView?.postDelayed({
            playVideo(reverse, completeListener)
        }, time)
    }

    fun playVideo(reverse: Boolean = false, completeListener: ((player: CommonVideoPlayer) -> Unit)? = null) {
        YouYouLog.i(TAG, keyLog, "playVideo")
        val manager = recyclerView?.layoutManager
        if (manager != null) {
            // childCount counts only the children currently attached to the layout, so the scan
            // covers laid-out items, not the whole adapter.
            val count = manager.childCount
            for (i in 0 until count) {
                // With count = 4, reverse visits indices 3, 2, 1, 0, so the last qualifying child
                // is chosen instead of the first.
                val index = if (reverse) {
                    count - i - 1
                } else {
                    i
                }
                val child: View? = manager.getChildAt(index)
                val player: CommonVideoPlayer? = child?.findViewById(playId)
                if (player != null) {
                    val rect = Rect()
                    player.getLocalVisibleRect(rect)
                    val measuredHeight = player.measuredHeight
                    YouYouLog.i(TAG, keyLog, "position=$i rect=$rect  measuredHeight=$measuredHeight")
                    // A 600 px player whose visible rect is 0..600 passes, while one scrolled half
                    // off (top 300) fails. A zero height is rejected, because an unmeasured view
                    // would also give 0..0.
                    if (rect.top == 0 && measuredHeight > 0 && rect.bottom == measuredHeight) {
                        if (player.enablePlay) {
                            YouYouLog.i(TAG, keyLog, "currentState ${player.currentState}")
                            videoPlay(player, completeListener)
                            return
                        }
                    }
                }
            }
            // Reached only when no child qualified, so any playing video stops once no enabled
            // player is fully on screen.
            GSYVideoManager.releaseAllVideos()
        }
    }

    private fun videoPlay(player: CommonVideoPlayer, completeListener: ((player: CommonVideoPlayer) -> Unit)? = null) {
        //判断是否在wifi下播放视频
        if (NetHelper.isWifi(context)) {
            // Paused players resume, and the listed idle, finished, preparing, buffering or error
            // states restart from the beginning. Any other state, such as already playing, is left
            // unchanged.
            if (player.currentState == GSYVideoView.CURRENT_STATE_PAUSE) {
                //暂停播放中
                player.onVideoResume()
            } else if (player.currentState == GSYVideoView.CURRENT_STATE_NORMAL
                    || player.currentState == GSYVideoView.CURRENT_STATE_AUTO_COMPLETE
                    || player.currentState == GSYVideoView.CURRENT_STATE_PREPAREING
                    || player.currentState == GSYVideoView.CURRENT_STATE_PLAYING_BUFFERING_START
                    || player.currentState == GSYVideoView.CURRENT_STATE_ERROR) {
                //未在播放，重新开始播放
                player.startPlayLogic()
            }
            // Detaches the listener from the previous call from the player it was added to, so
            // repeated calls don't stack callbacks.
            playCompleteListener?.let {
                playCompletePlayer?.removeCompleteListener(it)
            }
            playCompleteListener = object : CommonVideoPlayer.OnCompleteListener {
                override fun onComplete() {
                    completeListener?.invoke(player)
                }
            }
            // Attached even when playback was not restarted, so completeListener still fires for a
            // player that was already playing.
            player.addCompleteListener(playCompleteListener)
            playCompletePlayer = player
        } else {
            // Off Wi-Fi nothing plays, and any running video is stopped.
            GSYVideoManager.releaseAllVideos()
        }
    }
}
