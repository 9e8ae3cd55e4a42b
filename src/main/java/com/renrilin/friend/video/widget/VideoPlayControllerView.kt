/*
 * A playback control bar for a VideoView, with a play/pause icon, a seek bar scaled to 1000 steps
 * and a "current/total" time label. bindVideoView must be called first; it hooks the view's
 * completion, prepared and error callbacks and the seek bar. Once the first video frame renders,
 * the MediaPlayer is stored and a self-rescheduling runnable posted on this view refreshes bar and
 * time about once per second of playback. Pausing, dragging, completion and errors cancel that
 * runnable, and the optional VideoPlayListener hears of start, progress and completion.
 */
package com.renrilin.friend.video.widget

import android.content.Context
import android.media.MediaPlayer
import android.support.v7.widget.AppCompatSeekBar
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView
import com.renrilin.friend.video.R
import com.renrilin.widget.IconFontTextView
import kotlinx.android.synthetic.main.layout_video_play_controller.view.*
import java.util.Formatter
import java.util.Locale

class VideoPlayControllerView : FrameLayout {
    /**
     * Seek bar resolution: position maps as position * 1000 / duration, so 30 s into a 120 s video
     * shows 250.
     */
    private val maxProgress = 1000
    var videoPlayListener: VideoPlayListener? = null
    private var videoDuration: Int = 0

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.layout_video_play_controller, this, true)
        // The formatter appends into this builder, so stringForTime must clear it before every
        // format.
        formatBuilder = StringBuilder()
        formatter = Formatter(formatBuilder, Locale.getDefault())
        currentBufferPercentage = 0
    }

    /**
     * Until the first frame renders, mediaPlayer is null, so seek touches only pause and resume
     * the view and the label reads 00:00/00:00.
     */
    fun bindVideoView(videoView: VideoView) {
        this.videoView = videoView
        videoView.setOnCompletionListener(completionListener)
        videoView.setOnPreparedListener(preparedListener)
        videoView.setOnErrorListener(errorListener)
        seekBar.setOnSeekBarChangeListener(seekListener)
        seekBar.max = maxProgress;

        // Toggles playback, starts or cancels polling, then re-reads isPlaying to choose the icon.
        iconPlay.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                if (videoView.isPlaying) {
                    videoView.pause()
                    stopProgress()
                } else {
                    videoView.start()
                    showProgress()
                }
                bindPlayView()
            }
        })
    }

    /**
     * Example: 3,725,000 ms gives 3725 s, shown as "1:02:05"; 65,000 ms has no hours and shows
     * "01:05".
     */
    fun stringForTime(timeMs: Int): String {
        val totalSeconds = timeMs / 1000

        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600

        formatBuilder.setLength(0)
        return if (hours > 0) {
            formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
        } else {
            formatter.format("%02d:%02d", minutes, seconds).toString()
        }
    }

    private val seekListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            if (!fromUser)
            // We're not interested in programmatically generated changes to
            // the progress bar's position.
                return

            // Maps the thumb back to milliseconds, e.g. progress 500 of 1000 on a 200,000 ms video
            // seeks to 100,000 ms.
            mediaPlayer?.apply {
                // use long to avoid overflow
                val newPosition = (duration.toLong() * seekBar.progress / seekBar.max).toInt()
                seekTo(newPosition)
            }
            bindTimeText()
        }

        // Pausing and cancelling polling while dragging keeps periodic updates from moving the
        // thumb under the finger.
        override fun onStartTrackingTouch(seekBar: SeekBar?) {
            dragging = true
            stopProgress()
            videoView?.pause()
        }

        // Playback resumes after every drag, and polling restarts.
        override fun onStopTrackingTouch(seekBar: SeekBar) {
            dragging = false
            showProgress()
            videoView?.start()
        }
    }


    /**
     * A null player makes both sides 0 ms, shown as "00:00".
     */
    internal fun bindTimeText() {
        val currentTime = stringForTime(mediaPlayer?.currentPosition ?: 0)
        val maxTime = stringForTime(mediaPlayer?.duration ?: 0)
        textTime.text = "$currentTime/$maxTime"
    }

    internal fun setProgress() {
        // Skipped while dragging so the update does not overwrite the user's thumb position.
        if (dragging) {
            return
        }

        mediaPlayer?.let {
            // Guards the division when duration is not yet known; the time label is still
            // refreshed below.
            if (it.duration > 0) {
                // use long to avoid overflow
                seekBar.progress = (it.currentPosition.toLong() * seekBar.max / it.duration).toInt()
                videoPlayListener?.playProgress()
            }
            videoDuration = it.duration

            val currentTime = stringForTime(it.currentPosition)
            val maxTime = stringForTime(it.duration)
            textTime.text = "$currentTime/$maxTime"
        }
    }

    private var currentBufferPercentage: Int = 0
    private val showing = true
    private var dragging = false
    private var mediaPlayer: MediaPlayer? = null
    private var videoView: VideoView? = null

    private lateinit var formatBuilder: StringBuilder
    private lateinit var formatter: Formatter


    private val bufferingUpdateListener = object : MediaPlayer.OnBufferingUpdateListener {
        override fun onBufferingUpdate(mp: MediaPlayer?, percent: Int) {
            currentBufferPercentage = percent
        }
    }

    private val completionListener = object : MediaPlayer.OnCompletionListener {
        override fun onCompletion(mp: MediaPlayer) {
            // Stores the player here too, so completion works even if the rendering-start event
            // never arrived; the bar is filled and both sides show the full duration.
            mediaPlayer = mp
            stopProgress()
            seekBar.progress = seekBar.max
            iconPlay.setText(R.string.icons_play)
            val currentTime = stringForTime(mediaPlayer?.duration ?: 0)
            val maxTime = stringForTime(mediaPlayer?.duration ?: 0)
            textTime.text = "$currentTime/$maxTime"
            videoPlayListener?.playCompletion()
        }
    }

    private val preparedListener = object : MediaPlayer.OnPreparedListener {
        override fun onPrepared(mp: MediaPlayer) {
            // Preparation alone does not start polling; the player is kept and controls bound only
            // when the first video frame is rendered.
            mp.setOnInfoListener(object : MediaPlayer.OnInfoListener {
                override fun onInfo(mp: MediaPlayer, what: Int, extra: Int): Boolean {
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        videoPlayListener?.playStart()
                        mediaPlayer = mp
                        bindPlayVideo()
                    }
                    // Returning false leaves the info event unhandled by this listener.
                    return false
                }
            })

        }
    }


    private val errorListener = object : MediaPlayer.OnErrorListener {
        override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
            // Polling stops so the runnable no longer queries a failed player.
            stopProgress()
            return false
        }
    }


    /**
     * Buffer listener first, then icon, then the first progress refresh.
     */
    internal fun bindPlayVideo() {
        bindBufferListener()
        bindPlayView()
        showProgress()
    }


    private fun bindBufferListener() {
        mediaPlayer?.apply {
            setOnBufferingUpdateListener(bufferingUpdateListener)
        }
    }

    private fun bindPlayView() {
        iconPlay.setText(if (videoView?.isPlaying ?: false) R.string.icons_pause else R.string.icons_play)
    }

    internal fun showProgress() {
        this@VideoPlayControllerView.post(showProgressRunnable)
    }

    internal fun stopProgress() {
        this@VideoPlayControllerView.removeCallbacks(showProgressRunnable)
    }

    /**
     * Refreshes, then re-posts itself aligned to the next whole second, e.g. at 2,300 ms the delay
     * is 700 ms. The chain ends on its own once the player is not playing.
     */
    private val showProgressRunnable = object : Runnable {

        override fun run() {
            setProgress()
            val pos = mediaPlayer?.currentPosition ?: 0
            if (!dragging && showing) {
                if (mediaPlayer?.isPlaying == true) {
                    // schedule the next update on the next full second of playback
                    this@VideoPlayControllerView.postDelayed(this, (1000 - pos % 1000).toLong())
                }
            }
        }
    }

    /**
     * Callbacks to the owner: first rendered frame, end of playback, and each progress refresh
     * with a known duration.
     */
    interface VideoPlayListener {
        fun playStart()
        fun playCompletion()
        fun playProgress()
    }

}
