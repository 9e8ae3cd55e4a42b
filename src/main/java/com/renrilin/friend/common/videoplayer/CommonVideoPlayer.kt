/*
 * Wraps the GSY video player with its own layout and reflects player states only by showing or
 * hiding the cover layout and the loading bar. The gesture dialogs, wifi prompt, error UI and tap
 * toggling are overridden as no-ops. startPlay records the mute and show-type choices in fields,
 * and configVideoParams pushes them into GSYVideoManager and GSYVideoType before startPlayLogic
 * prepares the video. A subclass can return a measure-helper factory from customMeasureHelper, and
 * addTextureView then builds the surface through VideoGSYRenderView. One prepare listener and a
 * list of completion listeners are called from the matching UI state changes.
 */
package com.renrilin.friend.common.videoplayer

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer
import com.renrilin.friend.common.R
import com.renrilin.friend.common.helper.ImageLoadHelper
import com.renrilin.friend.common.helper.ShowTypeEnum

open class CommonVideoPlayer : GSYVideoPlayer {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    interface OnPrepareListener {
        fun onPrepare()
    }

    interface OnCompleteListener {
        fun onComplete()
    }

    interface ProgressListener {
        // 用来update 进度条之类的
        fun progress(progress: Int, currPosition: Int, duration: Int)
    }

    private var coverOriginUrl: String? = null

    /**
     * Reaches the video manager only when configVideoParams runs, so setting it directly takes
     * effect at the next start or prepare.
     */
    var isNeedMute: Boolean = false

    /**
     * 是否允许播放
     */
    var enablePlay: Boolean = true

    private var prepareListener: OnPrepareListener? = null

    /**
     * Listeners are called in insertion order and duplicates are kept, so a listener added twice
     * runs twice on completion.
     */
    private var completeListenerList = mutableListOf<OnCompleteListener>()

    /**
     * Like isNeedMute, this value reaches GSYVideoType only through configVideoParams.
     */
    var showType: ShowTypeEnum = ShowTypeEnum.TYPE_DEFAULT

    override fun init(context: Context) {
        // thumbImage is looked up only after super.init, which inflates the layout from
        // getLayoutId, so the view exists for the hook.
        super.init(context)
        initCoverImageView(findViewById(R.id.thumbImage))
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_common_video_player
    }

    override fun addTextureView() {
        // The factory is read once for each surface built; null keeps the library's default
        // texture path.
        val customMeasureHelper = customMeasureHelper()
        if(customMeasureHelper != null) {
            setCustomMeasureHelper(customMeasureHelper)
        }else {
            super.addTextureView()
        }
    }

    private fun setCustomMeasureHelper(customMeasureHelper: (VideoGSYTextureView) -> VideoMeasureHelper) {
        val videoGSYRenderView = VideoGSYRenderView().apply {
            measureHelperProvider = customMeasureHelper
        }
        // The custom render view's addView ignores the effect, matrix, renderer and mode arguments
        // and always builds a VideoGSYTextureView.
        videoGSYRenderView.addView(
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
        // Assigned to mTextureView so that later base-class calls on mTextureView reach this
        // render view.
        mTextureView = videoGSYRenderView
    }

    /**
     * Hook for subclasses, called once from init with the layout's thumbImage; it does nothing by
     * default.
     */
    open fun initCoverImageView(thumbImage: ImageView) {
    }

    /**
     * 设置cover的点击事件，如果要点击cover播放的时候
     */
    fun setCoverImageViewListener(listener: View.OnClickListener) {
        findViewById<ImageView>(R.id.thumbImage).setOnClickListener(listener)
    }

    /**
     * A null url is passed as an empty string, and res goes to ImageLoadHelper only when it is
     * non-null.
     */
    open fun bindCoverImageView(
        thumbImage: ImageView,
        url: String?,
        res: Int? = null,
        scaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_CENTER
    ) {
        thumbImage.scaleType = scaleType
        if (res != null) {
            ImageLoadHelper.bindImageView(thumbImage, url ?: "", res)
        } else {
            ImageLoadHelper.bindImageView(thumbImage, url ?: "")
        }
    }

    /**
     * Mute and show type are stored first and applied by configVideoParams before startPlayLogic
     * prepares, so the prepare step sees them.
     */
    open fun startPlay(
        url: String,
        needMute: Boolean = false,
        showType: ShowTypeEnum = ShowTypeEnum.TYPE_DEFAULT,
        cacheWithPlay: Boolean = true
    ) {
        isNeedMute = needMute
        this.showType = showType
        setUp(url, cacheWithPlay, null)
        configVideoParams()
        startPlayLogic()
    }

    /**
     * Skips setUp, so it depends on a url given earlier; omitted arguments fall back to their
     * defaults and overwrite any earlier mute or show-type choice.
     */
    open fun startPlay(
        needMute: Boolean = false,
        showType: ShowTypeEnum = ShowTypeEnum.TYPE_DEFAULT,
        cacheWithPlay: Boolean = true
    ) {
        isNeedMute = needMute
        this.showType = showType
        configVideoParams()
        startPlayLogic()
    }

    private fun configVideoParams() {
        val videoManager = GSYVideoManager.instance()
        videoManager.setNeedMute(isNeedMute)
        // 什么比例的显示
        GSYVideoType.setShowType(showType.value)
    }

    /**
     * Reports the start to the callback as a thumb click, prepares the video, then starts the
     * timer that dismisses the controls.
     */
    override fun startPlayLogic() {
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onClickStartThumb(mOriginUrl, mTitle, this)
        }
        prepareVideo()
        startDismissControlViewTimer()
    }

    open fun loadCoverImage(
        url: String?,
        res: Int? = null,
        scaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_CENTER
    ) {
        coverOriginUrl = url
        mThumbImageViewLayout?.visibility = View.VISIBLE

        findViewById<ImageView>(R.id.thumbImage)?.let {
            // findViewById on the ImageView returns that view itself, because its own id matches.
            bindCoverImageView(it.findViewById(R.id.thumbImage), url, res, scaleType)
        }
    }

    /**
     * 隐藏暂停时的封面
     */
    override fun releasePauseCover() {
        super.releasePauseCover()
        if (mThumbImageViewLayout.visibility != GONE)
            setViewShowState(mThumbImageViewLayout, GONE)
    }

    /**
     * 暂停时候的显示UI
     */
    override fun changeUiToPauseShow() {
        // Pausing brings the cover layout back and hides the spinner; releasePauseCover hides the
        // layout again when playback resumes.
        setViewShowState(mThumbImageViewLayout, VISIBLE)
        setViewShowState(mLoadingProgressBar, GONE)
    }

    /**
     * 播放时候的显示UI
     */
    override fun changeUiToPlayingShow() {
        setViewShowState(mLoadingProgressBar, GONE)
    }

    /**
     * 播放错误的显示UI
     */
    override fun changeUiToError() {
    }

    /**
     * Empty, so tapping the player toggles no control UI.
     */
    override fun onClickUiToggle() {
    }

    override fun hideAllWidget() {
    }

    /**
     * 播放准备时候的显示UI
     */
    override fun changeUiToPreparingShow() {
        // Mute and show type are applied again here because both live in library-wide state that
        // another player may have changed since startPlay.
        configVideoParams()
        setViewShowState(mThumbImageViewLayout, VISIBLE)
        setViewShowState(mLoadingProgressBar, VISIBLE)
        prepareListener?.onPrepare()
    }

    /**
     * 播放缓冲显示UI
     */
    override fun changeUiToPlayingBufferingShow() {
        setViewShowState(mLoadingProgressBar, VISIBLE)
    }

    /**
     * 非全屏和全屏的播放完成状态
     */
    override fun changeUiToCompleteShow() {
        setViewShowState(mThumbImageViewLayout, VISIBLE)
        setViewShowState(mLoadingProgressBar, GONE)
        // Every registered listener is called in turn, whether or not playback is full screen.
        completeListenerList.forEach {
            it.onComplete()
        }
    }

    override fun changeUiToNormal() {
        setViewShowState(mThumbImageViewLayout, VISIBLE)
        setViewShowState(mLoadingProgressBar, GONE)
    }

    /**
     * These overrides are empty, so the wifi prompt and the seek, volume and brightness dialogs
     * show nothing.
     */
    override fun showWifiDialog() {
    }

    override fun showProgressDialog(
        deltaX: Float,
        seekTime: String?,
        seekTimePosition: Int,
        totalTime: String?,
        totalTimeDuration: Int
    ) {
    }

    override fun dismissProgressDialog() {
    }

    override fun showVolumeDialog(deltaY: Float, volumePercent: Int) {
    }

    override fun dismissVolumeDialog() {
    }

    override fun showBrightnessDialog(percent: Float) {
    }

    override fun dismissBrightnessDialog() {
    }

    fun setPrepareListener(listener: OnPrepareListener) {
        prepareListener = listener
    }

    fun setCompleteListener(listener: OnCompleteListener?) {
        // Replaces all listeners; passing null just clears the list.
        completeListenerList.clear()
        addCompleteListener(listener)
    }

    fun addCompleteListener(listener: OnCompleteListener?) {
        listener?.let {
            completeListenerList.add(it)
        }
    }

    /**
     * MutableList.remove drops only the first equal entry, so a listener added twice must be
     * removed twice.
     */
    fun removeCompleteListener(listener: OnCompleteListener?) {
        listener?.let {
            completeListenerList.remove(it)
        }
    }

    fun removeAllCompleteListener() {
        completeListenerList.clear()
    }
    /**
     * 覆写此方法实现自定义的MeasureHelper
     */
    open fun customMeasureHelper(): ((VideoGSYTextureView) -> VideoMeasureHelper)? {
        return null
    }
}
