/*
 * A play/stop toggle view whose icon text follows a boolean playing flag; it plays no audio itself
 * and only reports start, pause and stop to an optional listener. Every constructor inflates
 * circle_audio_player and sets the icon to the play glyph, so a new view starts in the not-playing
 * look. startPlay and pausePlay flip the flag through isPlaying and then notify, while stopPlay
 * also resets the progress child to 0 before calling onStop.
 */
package com.renrilin.friend.common.widget

import android.content.Context
import android.os.Build
import android.support.annotation.RequiresApi
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.renrilin.friend.common.R
import com.renrilin.widget.IconFontTextView

class CircleAudioPlayerView : LinearLayout {
    /**
     * Each callback fires after the icon has already been switched, so a listener sees the view in
     * its new state.
     */
    interface AudioPlayListener {
        fun onStart()

        fun onStop()

        fun onPause()
    }

    /**
     * Mirrors the icon: true shows the stop glyph, false the play glyph; only isPlaying writes it.
     */
    private var playingState: Boolean = false
    lateinit private var mVoicePath: String

    /**
     * Total length in milliseconds as given to setVoiceTime; public, so callers can read it back.
     */
    var mTotalMillinSeconds: Int = 0
    var playListener: AudioPlayListener? = null

    constructor(context: Context?) : super(context) {
        // Inflated with attachToRoot false and then added by hand, so the layout root becomes a
        // single child of this LinearLayout.
        addView(LayoutInflater.from(getContext()).inflate(R.layout.circle_audio_player, this, false))
        val actionIcon = findViewById<IconFontTextView>(R.id.actionIcon)
        actionIcon.text = context!!.getString(R.string.icons_play)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        addView(LayoutInflater.from(getContext()).inflate(R.layout.circle_audio_player, this, false))
        val actionIcon = findViewById<IconFontTextView>(R.id.actionIcon)
        actionIcon.text = context!!.getString(R.string.icons_play)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        addView(LayoutInflater.from(getContext()).inflate(R.layout.circle_audio_player, this, false))
        val actionIcon = findViewById<IconFontTextView>(R.id.actionIcon)
        actionIcon.text = context!!.getString(R.string.icons_play)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes) {
        addView(LayoutInflater.from(getContext()).inflate(R.layout.circle_audio_player, this, false))
        val actionIcon = findViewById<IconFontTextView>(R.id.actionIcon)
        actionIcon.text = context!!.getString(R.string.icons_play)
    }

    fun setVoiceTime(milliSeconds: Int) {
        mTotalMillinSeconds = milliSeconds
    }

    fun startPlay(milliSeconds: Int) {
        isPlaying(true)
        playListener?.onStart()
    }

    fun pausePlay() {
        isPlaying(false)
        playListener?.onPause()
    }

    fun stopPlay() {
        isPlaying(false)
        // The layout must hold an AudioProgressPlayerView with id progressBgView, or the
        // setProgress call below throws.
        val progressView = findViewById<AudioProgressPlayerView>(R.id.progressBgView)
        progressView.setProgress(0)
        playListener?.onStop()
    }

    /**
     * Public, so calling it directly changes the icon and flag without notifying the listener.
     */
    fun isPlaying(playing: Boolean) {
        playingState = playing
        setText(playingState)
    }

    /**
     * Looks up actionIcon again on every call rather than keeping a reference.
     */
    private fun setText(playing: Boolean) {
        val actionIcon = findViewById<IconFontTextView>(R.id.actionIcon)
        actionIcon.text =
                if (playing)
                    context!!.getString(R.string.icons_stop)
                else
                    context!!.getString(R.string.icons_play)
    }

    fun setVoicePath(voicePath: String) {
        mVoicePath = voicePath
    }
}
