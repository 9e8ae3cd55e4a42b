package com.renrilin.friend.common.widget

import android.content.Context
import android.media.MediaPlayer

/**
 * Plays one voice file at a time. A click on the voice that is playing stops it; a click on
 * another voice stops the current one and plays the new one.
 */
object VoiceManager {

    interface VoicePlayListener {
        fun onStart()

        fun onPause()

        fun onStop()

        fun onReStart()
    }

    private var mediaPlayer: MediaPlayer? = null
    private var playingPath: String? = null
    private var playListener: VoicePlayListener? = null

    fun voiceOnclick(context: Context, path: String, listener: VoicePlayListener) {
        val isSameVoice = path == playingPath
        stop()
        if (isSameVoice) {
            return
        }
        val player = MediaPlayer()
        mediaPlayer = player
        playingPath = path
        playListener = listener
        try {
            player.setDataSource(path)
            player.setOnCompletionListener { stop() }
            player.setOnErrorListener { _, _, _ ->
                stop()
                true
            }
            player.prepare()
            player.start()
            listener.onStart()
        } catch (e: Exception) {
            stop()
        }
    }

    private fun stop() {
        val listener = playListener
        mediaPlayer?.release()
        mediaPlayer = null
        playingPath = null
        playListener = null
        listener?.onStop()
    }
}
