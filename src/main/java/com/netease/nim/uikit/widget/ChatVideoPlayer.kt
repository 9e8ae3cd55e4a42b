/*
 * A chat video player view that sizes its video container from the screen size and switches the
 * start control between play and pause icons as the base player changes UI state. It registers
 * itself as its own progress listener when built. onProgress stores the total duration and shows
 * the current position in textTime. When the UI returns to normal, complete or pause, textTime
 * shows the stored total again. bindDuration lets a caller set that total before any progress
 * arrives.
 */
package com.netease.nim.uikit.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

import com.luck.picture.lib.tools.DateUtils
import com.netease.nim.uikit.R
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener
import com.renrilin.friend.common.videoplayer.CommonVideoPlayer
import com.renrilin.friend.common.videoplayer.VideoGSYRenderView
import kotlinx.android.synthetic.main.layout_chat_video_player.view.*
import kotlin.math.min

/**
 * 聊天视频窗口，可控制暂停和播放
 */
class ChatVideoPlayer : CommonVideoPlayer, GSYVideoProgressListener {


    private var maxWidth: Int = 0
    private var maxHeight: Int = 0
    private var requestWith: Int = 0
    private var requestHeight: Int = 0
    private var duration: Long = 0
    private var loadUrl: String? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    override fun getLayoutId() = R.layout.layout_chat_video_player

    private fun initView(context: Context) {
        setGSYVideoProgressListener(this)
        // Width cap is the screen width over 1.5, so 1080 px gives 720; the height cap divides the
        // screen height by 1.8.
        maxWidth = (mScreenWidth / 1.5).toInt()
        maxHeight = (mScreenHeight / 1.8).toInt()
        requestWith = maxWidth
        // The container starts square at maxWidth until adjustViewWith gives a real aspect ratio.
        requestHeight = requestWith
        layoutVideoContainer.layoutParams.width = requestWith
        layoutVideoContainer.layoutParams.height = requestWith
    }


    /**
     * 加载图片视频文件
     */
    fun loadCoverImage(thumUrl: String?) {
        // Skips reloading when the URL is unchanged, including when both are null.
        if (loadUrl == thumUrl) return
        loadUrl = thumUrl
        loadCoverImage(loadUrl, null, ImageView.ScaleType.CENTER_CROP)
    }

    /**
     * 调整控件大小
     */
    fun adjustViewWith(height: Float, width: Float) {
        requestWith = maxWidth
        // Width stays at maxWidth and height follows the video's aspect ratio, capped at
        // maxHeight. With maxWidth 720, a 720-wide by 1280-high video and a 1920 px screen: 720 ×
        // 1.78 = 1280, capped to 1066. A zero width makes the ratio infinite, so the height
        // becomes maxHeight.
        requestHeight = min(requestWith * (height / width), maxHeight * 1F).toInt()
        layoutVideoContainer.layoutParams.width = requestWith
        layoutVideoContainer.layoutParams.height = requestHeight
    }


    /**
     * 使用VideoGSYRenderView作为渲染控件
     */
    override fun addTextureView() {
        mTextureView = VideoGSYRenderView()
        mTextureView.addView(
                context,
                mTextureViewContainer,
                mRotate,
                this,
                this,
                mEffectFilter,
                mMatrixGL,
                mRenderer,
                mMode
        )
    }

    override fun changeUiToNormal() {
        super.changeUiToNormal()
        setVideoPlayState(false)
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


    /**
     * While playing, the control shows the pause icon. Otherwise textTime is reset from the
     * elapsed position to the stored total duration.
     */
    private fun setVideoPlayState(isPlay: Boolean) {
        if (isPlay) {
            start.setText(R.string.icons_pause)
        } else {
            textTime.text = DateUtils.timeParse(duration)
            start.setText(R.string.icon_play)
        }
    }

    /**
     * The duration parameter shadows the field, so this.duration is needed to keep the total for
     * setVideoPlayState.
     */
    override fun onProgress(progress: Int, secProgress: Int, currentPosition: Int, duration: Int) {
        this.duration = duration.toLong()
        textTime.text = DateUtils.timeParse(currentPosition.toLong())
    }

    /**
     * 设置duration
     */
    fun bindDuration(duration: Long) {
        this.duration = duration
        textTime.text = DateUtils.timeParse(duration)
    }
}
