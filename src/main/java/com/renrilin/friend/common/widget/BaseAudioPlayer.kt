/*
 * Compound voice-message control that shows a play/stop icon, a countdown in seconds and an
 * animation, and drives them from playback callbacks. Callers set the path with setVoicePath and
 * the length with setCountDownTime, then hand over the child views through setEventBinding. Until
 * setEventBinding runs, the icon and text updates have nothing to act on. Tapping the icon passes
 * the path and a listener to VoiceManager.voiceOnclick. Its onStart begins the countdown through
 * startPlay, and its onStop ends it and resets the text and listener to the full duration.
 */
package com.renrilin.friend.common.widget

import android.content.Context
import android.os.Build
import android.support.annotation.RequiresApi
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.renrilin.friend.common.R
import com.renrilin.widget.IconFontTextView
import java.util.Timer
import java.util.TimerTask

/**
 * <pre>
 *     desc   : 基础语音播放控件
 * </pre>
 */
open class BaseAudioPlayer : LinearLayout {

    private var playIcon: IconFontTextView? = null
    private var countDownTextView: TextView? = null
    private var audioItemAnimView: AudioItemAnimView? = null

    private var voicePath: String? = null
    private var countDownTimer: Timer? = null
    private var countDownTask: TimerTask? = null
    private var secondsLeft: Int = 0
    private var duration: Int = 0
    private var isPlaying: Boolean = false

    /**
     * Receives each seconds value that is shown, including the initial duration from
     * setCountDownTime and the reset in onStop.
     */
    private var countDownListener: ((Int) -> Unit)? = null

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    fun setVoicePath(voicePath: String) {
        this.voicePath = voicePath
    }

    /**
     * Shows the full length, for example 12", and reports it to the listener at once, before any
     * playback.
     */
    fun setCountDownTime(duration: Int, countDownListener: ((Int) -> Unit)? = null) {
        setCountDownText("${duration}\"")

        secondsLeft = duration
        this.duration = duration
        this@BaseAudioPlayer.countDownListener = countDownListener

        this@BaseAudioPlayer.countDownListener?.invoke(secondsLeft)
    }

    fun hideCountDownText() {
        countDownTextView?.visibility = View.GONE
    }

    /**
     * Stores the views and wires the click; a tap does nothing while voicePath is null.
     */
    open fun setEventBinding(playIcon: IconFontTextView, countDownTextView: TextView, audioItemAnimView: AudioItemAnimView) {
        this@BaseAudioPlayer.playIcon = playIcon
        this@BaseAudioPlayer.countDownTextView = countDownTextView
        this@BaseAudioPlayer.audioItemAnimView = audioItemAnimView
        this@BaseAudioPlayer.audioItemAnimView?.initView()

        playIcon.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                voicePath?.let {
                    VoiceManager.voiceOnclick(context, it, object : VoiceManager.VoicePlayListener {
                        override fun onStart() {
                            secondsLeft = duration
                            startPlay()
                        }

                        override fun onPause() {

                        }

                        override fun onStop() {
                            stopPlay()
                            audioItemAnimView.stopPlay()
                            // Posted through the view's handler, which is null while the view is
                            // detached, so the reset is skipped in that case.
                            handler?.post {
                                setCountDownText("${duration}\"")
                                countDownListener?.invoke(duration)
                            }
                        }

                        override fun onReStart() {

                        }
                    })
                }
            }
        })
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Keeps the icon, which holds the click listener, in step with the container's enabled
        // state.
        playIcon?.isEnabled = enabled
    }

    override fun setClickable(clickable: Boolean) {
        super.setClickable(clickable)
        playIcon?.isClickable = clickable
    }

    internal fun startPlay() {
        isPlaying = true
        setText(isPlaying)
        audioItemAnimView?.startPlay()
        // Cancelling the previous timer first means a repeated start does not leave two countdowns
        // running.
        countDownTimer?.cancel()
        countDownTask?.cancel()
        countDownTimer = Timer()
        countDownTask = object : TimerTask() {
            // Runs on the Timer's background thread, so the view updates are posted to the UI
            // thread; with no handler the tick is dropped and secondsLeft stays unchanged.
            override fun run() {
                handler?.post {
                    // The isPlaying check discards ticks still queued after stopPlay. Example:
                    // duration 3 shows 3, 2, 1 and 0 at one-second steps. Later ticks only push
                    // secondsLeft below zero and change nothing on screen until stopPlay cancels
                    // the timer.
                    if (secondsLeft >= 0 && isPlaying) {
                        setCountDownText("${secondsLeft}\"")
                        countDownListener?.invoke(secondsLeft)
                    }
                    secondsLeft--
                }
            }
        }

        // Each tick is 1000 ms and subtracts 1 from secondsLeft.
        countDownTimer?.schedule(countDownTask, 0, 1000)
    }

    /**
     * Leaves secondsLeft and the text as they are; onStart and onStop reset them.
     */
    internal fun stopPlay() {
        isPlaying = false
        setText(isPlaying)
        countDownTimer?.cancel()
        countDownTask?.cancel()
    }

    private fun setText(isPlaying: Boolean) {
        playIcon?.let{
            it.text = context.getString(if (isPlaying) R.string.icons_stop else R.string.icons_play)
        }
    }

    internal fun setCountDownText(countDownText: String) {
        countDownTextView?.text = countDownText
    }
}
