/*
 * A FrameLayout control bar that drives a bound TXLivePlayer through a play/pause icon, a seek bar
 * and an elapsed/total time label. bindLivePlayer has to be called before the controls do
 * anything, since it attaches the player event listener, the seek listener and the click listener.
 * Player events feed isVideoPlay, playTime and videoDuration, which setProgress and bindTimeText
 * then render. User drags write playTime the other way and set dragging, so player progress
 * reports do not overwrite the bar mid-drag. Times are kept in milliseconds and the bar in whole
 * seconds.
 */
package com.renrilin.friend.video.widget

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.AppCompatSeekBar
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView

import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.TXLiveBase
import com.tencent.rtmp.TXLivePlayer
import com.renrilin.friend.common.YouYouLog
import com.renrilin.friend.video.R
import com.renrilin.widget.IconFontTextView

import java.util.Formatter
import java.util.Locale

/**
 * 自定义的 播放控制栏
 */
class VideoPlayController : FrameLayout, View.OnClickListener {

    val TAG: String = VideoPlayController::class.java.simpleName

    /**
     * Only the starting bar max applied in bindLivePlayer; setProgress later replaces it with the
     * duration in seconds.
     */
    private val maxProgress: Int = 1000
    private var videoPath: String? = null
    private lateinit var formatBuilder: StringBuilder
    private lateinit var formatter: Formatter

    /**
     * True from the start event until the end event; onClick uses it to choose resume over a fresh
     * start.
     */
    internal var isVideoPlay: Boolean = false
    internal var dragging = false
    /**
     * Milliseconds, as read from the player's progress bundle or set from the bar.
     */
    internal var playTime = 0
    internal var videoDuration = 0
    internal var livePlayer: TXLivePlayer? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * Inflates the bar into this view and sets up one Formatter over formatBuilder for
     * stringForTime to reuse.
     */
    private fun init() {
        TXLiveBase.setAppID("YOUR_TX_APP_ID")
        LayoutInflater.from(context).inflate(R.layout.layout_video_play_controller, this, true)

        formatBuilder = StringBuilder()
        formatter = Formatter(formatBuilder, Locale.getDefault())
    }

    fun bindLivePlayer(livePlayer: TXLivePlayer, videoPath: String?) {
        YouYouLog.i(TAG, "video", "bindLivePlayer videoPath=$videoPath ")
        this.livePlayer = livePlayer
        this.videoPath = videoPath
        livePlayer.setPlayListener(playListener)
        findViewById<AppCompatSeekBar>(R.id.seekBar)
                .setOnSeekBarChangeListener(seekListener)
        findViewById<IconFontTextView>(R.id.iconPlay).setOnClickListener(this)
        findViewById<AppCompatSeekBar>(R.id.seekBar).max = maxProgress
    }

    /**
     * Three cases: a playing player pauses, a started but paused one resumes, otherwise playback
     * starts from videoPath; the icon is then set from isPlaying at once rather than waiting for
     * an event.
     */
    override fun onClick(v: View?) {
        if (livePlayer != null && livePlayer!!.isPlaying) {
            livePlayer?.pause()
        } else if (isVideoPlay) {
            livePlayer?.resume()
        } else {
            startPlay()
        }
        bindPlayView()
    }

    /**
     * 开始播放
     */
    fun startPlay(videoPath: String?): Boolean {
        //设置视频资源
        this.videoPath = videoPath
        // True only when a player is bound and its startPlay returns 0; with no player the null
        // result is unequal to 0.
        return livePlayer?.startPlay(videoPath, 6) == 0
    }

    /**
     * With no stored path this returns false without touching the player.
     */
    fun startPlay(): Boolean = videoPath?.let {
        startPlay(it)
    } ?: false

    internal fun stopPlay(): Boolean = livePlayer?.stopPlay(false) == 0

    private val playListener: ITXLivePlayListener = object : ITXLivePlayListener {
        override fun onPlayEvent(code: Int, bundle: Bundle?) {
            YouYouLog.i(TAG, "video", "onPlayEvent key=$code value=$bundle ")
            when (code) {
                // playback started
                2004 -> {
                    isVideoPlay = true
                    findViewById<IconFontTextView>(R.id.iconPlay).setText(R.string.icons_pause)
                }
                // playback progress
                2005 -> {
                    // Skipped while the user drags or before the start event, so reports do not
                    // move the thumb under the finger.
                    if (dragging || !isVideoPlay) {
                        return
                    }
                    // A missing bundle or key falls back to 0.
                    playTime = bundle?.getInt("EVT_PLAY_PROGRESS_MS") ?: 0
                    videoDuration = bundle?.getInt("EVT_PLAY_DURATION_MS") ?: 0
                    setProgress()
                }
                // playback ended
                2006 -> {
                    isVideoPlay = false
                    // Pins elapsed to the duration so the bar and label read full, such as
                    // 03:00/03:00, before the player is stopped; with isVideoPlay false the next
                    // click starts over.
                    playTime = videoDuration
                    setProgress()
                    findViewById<IconFontTextView>(R.id.iconPlay).setText(R.string.icons_play)
                    stopPlay()
                }
            }
        }

        override fun onNetStatus(bundle: Bundle?) {
        }
    }

    /**
     * For 3725000 ms this gives 3725 s, so 1 h 2 min 5 s and "1:02:05"; 65000 ms gives "01:05".
     * Fractions of a second are dropped.
     */
    private fun stringForTime(timeMs: Int): String {
        val totalSeconds: Int = timeMs / 1000

        val seconds: Int = totalSeconds % 60
        val minutes: Int = totalSeconds / 60 % 60
        val hours: Int = totalSeconds / 3600

        // The formatter appends to formatBuilder, so it is cleared first or earlier text would
        // stay in front.
        formatBuilder.setLength(0)

        return if (hours > 0) {
            formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
        } else {
            formatter.format("%02d:%02d", minutes, seconds).toString()
        }
    }

    internal fun bindTimeText() {
        val playTimeText = stringForTime(playTime)
        val durationText = stringForTime(videoDuration)
        findViewById<TextView>(R.id.textTime).text = playTimeText + "/" + durationText
    }

    internal fun setProgress() {
        if (dragging)
            return

        // Bar units are whole seconds: playTime 65400 and duration 180000 give progress 65 of max
        // 180.
        val progress: Int = playTime / 1000
        val maxProgress: Int = videoDuration / 1000
        findViewById<AppCompatSeekBar>(R.id.seekBar).progress = progress
        findViewById<AppCompatSeekBar>(R.id.seekBar).max = maxProgress
        YouYouLog.i(TAG, "video", "setProgress progress=$progress maxProgress=$maxProgress ")
        bindTimeText()
    }

    private fun bindPlayView() {
        findViewById<IconFontTextView>(R.id.iconPlay).setText(if (livePlayer != null && livePlayer!!.isPlaying) R.string.icons_pause else R.string.icons_play)
    }

    private val seekListener: SeekBar.OnSeekBarChangeListener
            = object : SeekBar.OnSeekBarChangeListener {

        internal var isFromUser: Boolean = false

        // Whether playback was running when the drag began, so release can continue it.
        internal var wasPlaying: Boolean = false

        // Only user moves act; progress set by setProgress arrives with fromUser false and is
        // ignored here.
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            isFromUser = fromUser
            if (!isFromUser) {
                return
            }
            // Turns the bar's seconds back into milliseconds; bindTimeText is called directly
            // because setProgress returns at once while dragging.
            playTime = progress * 1000
            setProgress()
            bindTimeText()
            // The player is handed the bar position in seconds.
            livePlayer?.let {
                livePlayer!!.seek(progress)
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {
            // Set before pausing so setProgress leaves the bar alone for the rest of the drag.
            dragging = true
            wasPlaying = livePlayer?.isPlaying == true
            livePlayer?.pause()
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            dragging = false
            // Playback resumes only if it was running when the drag began, and the final seek runs
            // only when the last progress change came from the user.
            if (wasPlaying) livePlayer?.resume()
            if (!isFromUser) return
            livePlayer?.let {
                livePlayer!!.seek(seekBar.progress)
            }
        }
    }

    interface VideoPlayListener {

        fun playStart()

        fun playProgress()

        fun playCompletion()
    }
}
