/*
 * Wraps the shared video player so every clip plays muted and fills the view. Both constructors
 * set the inherited mute and show-type properties, and startPlay replaces whatever the caller
 * passes with those same values. Each UI-state hook runs the parent's version first and then
 * forces the start button visible, so the button stays shown in every state. setStateAndUi hides
 * the progress bar once the parent has updated the UI, then chooses which time label to show from
 * the new state.
 */
package com.renrilin.friend.friend.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import com.renrilin.friend.common.helper.ShowTypeEnum
import com.renrilin.friend.common.videoplayer.CommonVideoPlayer
import com.renrilin.friend.common.videoplayer.VideoCropMeasureHelper
import com.renrilin.friend.common.videoplayer.VideoGSYTextureView
import com.renrilin.friend.common.videoplayer.VideoMeasureHelper
import com.renrilin.friend.friend.R

/**
 * 静音、满屏播放的动态视频控件
 */
class DynamicVideoPlayer : CommonVideoPlayer {

    constructor(context: Context) : super(context) {
        isNeedMute = true
        showType = ShowTypeEnum.TYPE_FULL
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        isNeedMute = true
        showType = ShowTypeEnum.TYPE_FULL
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_video_dynamic_video_player
    }

    /**
     * 设置视频播放的配置，适用于该控件的快捷配置
     */
    override fun startPlay(
            url: String,
            needMute: Boolean,
            showType: ShowTypeEnum,
            cacheWithPlay: Boolean
    ) {
        // The needMute and showType arguments are ignored; only url and cacheWithPlay pass through
        // unchanged.
        super.startPlay(url, true, ShowTypeEnum.TYPE_FULL, cacheWithPlay)
    }

    /**
     * 重写父方法，保持播放按钮可见
     */
    override fun changeUiToNormal() {
        super.changeUiToNormal()
        // Runs after super so the parent's visibility choice for the start button is overridden;
        // every changeUiTo hook below uses the same order.
        setViewShowState(mStartButton, View.VISIBLE)
    }

    /**
     * 重写父方法，保持播放按钮可见
     */
    override fun changeUiToPreparingShow() {
        super.changeUiToPreparingShow()
        setViewShowState(mStartButton, View.VISIBLE)
    }

    /**
     * 当视频的宽高与播放组建的宽高不一致时，居中裁剪而不变形
     */
    override fun customMeasureHelper(): ((VideoGSYTextureView) -> VideoMeasureHelper)? {
        // The lambda ignores the texture view it receives and builds the helper around this player
        // instead.
        return {
            VideoCropMeasureHelper(this)
        }
    }

    /**
     * 重写父方法，保持播放按钮可见
     */
    override fun changeUiToPauseShow() {
        super.changeUiToPauseShow()
        setViewShowState(mStartButton, View.VISIBLE)
    }

    /**
     * 重写父方法，保持播放按钮可见
     */
    override fun changeUiToPlayingShow() {
        super.changeUiToPlayingShow()
        setViewShowState(mStartButton, View.VISIBLE)
    }

    /**
     * 重写父方法，保持播放按钮可见
     */
    override fun changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow()
        setViewShowState(mStartButton, View.VISIBLE)
    }

    /**
     * 重写父方法，保持播放按钮可见
     */
    override fun changeUiToCompleteShow() {
        super.changeUiToCompleteShow()
        setViewShowState(mStartButton, View.VISIBLE)
    }

    override fun setStateAndUi(state: Int) {
        super.setStateAndUi(state)
        // Set after super so the bar stays hidden whatever the parent chose. For example, a paused
        // state falls to the else branch, which shows the total time and hides the current time.
        mProgressBar.visibility = View.GONE
        when (state) {
            GSYVideoView.CURRENT_STATE_PLAYING, GSYVideoView.CURRENT_STATE_AUTO_COMPLETE -> {
                mCurrentTimeTextView.visibility = View.VISIBLE
                mTotalTimeTextView.visibility = View.GONE
            }
            GSYVideoView.CURRENT_STATE_ERROR -> {
                mCurrentTimeTextView.visibility = View.GONE
                mTotalTimeTextView.visibility = View.GONE
            }
            else -> {
                mCurrentTimeTextView.visibility = View.GONE
                mTotalTimeTextView.visibility = View.VISIBLE
            }
        }
    }
}
