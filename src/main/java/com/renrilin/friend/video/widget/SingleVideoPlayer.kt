/*
 * Wraps CommonVideoPlayer with its own layout, passes the url to loadCoverImage before the base
 * class starts playback, and keeps the start button's icon glyph in step with the player UI. Each
 * UI hook lets the base class make its own changes first, then shows the pause glyph while playing
 * and the play glyph on pause or completion.
 */
package com.renrilin.friend.video.widget

import android.content.Context
import android.util.AttributeSet

import com.renrilin.friend.common.helper.ShowTypeEnum
import com.renrilin.friend.common.videoplayer.CommonVideoPlayer
import com.renrilin.friend.video.R
import com.renrilin.widget.IconFontTextView

class SingleVideoPlayer : CommonVideoPlayer {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun startPlay(url: String, needMute: Boolean, showType: ShowTypeEnum, cacheWithPlay: Boolean) {
        loadCoverImage(url)
        super.startPlay(url, needMute, showType, cacheWithPlay)
    }

    override fun changeUiToCompleteShow() {
        super.changeUiToCompleteShow()
        setVideoPlayState(false)
    }

    override fun changeUiToPauseShow() {
        super.changeUiToPauseShow()
        setVideoPlayState(false)
    }

    override fun changeUiToPlayingShow() {
        super.changeUiToPlayingShow()
        setVideoPlayState(true)
    }

    override fun getLayoutId(): Int = R.layout.layout_single_video_player

    /**
     * R.id.start has to be an IconFontTextView in the layout from getLayoutId, since every call
     * looks it up again by id.
     */
    private fun setVideoPlayState(isPlay: Boolean) {
        if (isPlay) {
            findViewById<IconFontTextView>(R.id.start).setText(R.string.icons_pause)
        } else {
            findViewById<IconFontTextView>(R.id.start).setText(R.string.icon_play)
        }
    }
}
