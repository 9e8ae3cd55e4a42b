/*
 * Lets the user decorate a recorded video with stickers, text, a LUT filter and background music,
 * then renders a new mp4 and saves a cover frame from it. Bottom-menu fragments send EventBus
 * events, and the handlers here apply them to the TXVideoEditer or to the sticker container.
 * Pressing confirm collects the container's stickers into the editor and starts generation. On
 * success the listener chain runs finishVideo, then initVideoThumb, then asyncSaveVideoThumb, then
 * notifyVideoFinished. If VideoHelper.videoListener returns true, the page exits. The bus is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.renrilin.friend.video.ui

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.support.constraint.ConstraintLayout
import android.widget.FrameLayout
import com.aliyun.vod.common.utils.BitmapUtil
import com.tencent.ugc.TXVideoEditConstants
import com.tencent.ugc.TXVideoEditer
import com.renrilin.friend.common.YouYouLog
import com.renrilin.friend.common.base.BaseActivity
import com.renrilin.friend.common.helper.FileManager
import com.renrilin.friend.common.helper.ScreenHelper
import com.renrilin.friend.common.helper.StatisticsHelper
import com.renrilin.friend.common.widget.loading.LoadingDialog
import com.renrilin.friend.video.R
import com.renrilin.friend.video.VideoHelper
import com.renrilin.friend.video.VideoPreviewHelper
import com.renrilin.friend.video.event.AddBgMusicEvent
import com.renrilin.friend.video.event.AddPasterEvent
import com.renrilin.friend.video.event.AddTextEvent
import com.renrilin.friend.video.event.AddVideoFilterEvent
import com.renrilin.friend.video.event.EditTextEvent
import com.renrilin.friend.video.event.ExitVideoEditEvent
import com.renrilin.friend.video.event.ExitVideoRecordEvent
import com.renrilin.friend.video.event.HideVideoBottomFragmentEvent
import com.renrilin.friend.video.helper.VideoEditHelper
import com.renrilin.friend.video.holder.VideoEditMenuHolder
import com.renrilin.friend.video.paster.TextPasterView
import com.renrilin.friend.video.sticker.DecorationElementContainerView
import com.renrilin.friend.video.sticker.Sticker
import com.renrilin.friend.video.ui.dialog.VideoLoadingProgressDialogHelper
import com.renrilin.widget.IconFontTextView
import com.renrilin.widget.MyToast
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class VideoEditActivity : BaseActivity() {

    companion object {

        /**
         * Returns null when videoPath is null, so callers must check the result before starting
         * the activity; the three extras are read back in onCreate using the key constants below.
         */
        fun createIntent(context: Context, videoPath: String?, videoDuration: Long, isFullScreen: Boolean = true): Intent? {
            return if (videoPath != null) {
                val intent = Intent(context, VideoEditActivity::class.java)
                intent.putExtra(keyVideoPath, videoPath)
                intent.putExtra(keyVideoDuration, videoDuration)
                intent.putExtra(keyIsFullScreen, isFullScreen)
                intent
            } else {
                null
            }
        }

        const val keyVideoPath = "video_path"

        const val keyVideoDuration = "video_duration"

        const val keyIsFullScreen = "full_screen"

        /**
         * Log tag passed to YouYouLog together with the "video" category.
         */
        private val TAG = VideoEditActivity::class.java.simpleName
    }

    /**
     * These three are filled from the launch intent in onCreate; videoDuration falls back to 0 and
     * isFullScreen to true when the extra is absent.
     */
    private var originVideoPath: String? = null
    private var isFullScreen = true
    private var videoDuration: Long = 0
    /**
     * 视频编辑模块
     */
    private lateinit var videoEdit: TXVideoEditer

    /**
     * 视频编辑帮助类
     */
    private lateinit var videoEditHelper: VideoEditHelper
    /**
     * 视频编辑菜单 MenuHolder
     */
    private lateinit var videEditMenuHolder: VideoEditMenuHolder

    private val videoPreviewHelper: VideoPreviewHelper by lazy {
        VideoPreviewHelper()
    }

    /**
     * isAddVideoFilter and isAddVideoBgMusic are set by the filter and music handlers and cleared
     * by reset.
     */
    private var isAddVideoFilter = false
    private var isAddVideoBgMusic = false
    /**
     * Current audio mix, copied into VideoMusicFragment each time it is shown so its toggles match
     * what was last applied.
     */
    private var isOriginAudio = true
    private var isMusicAudio = false

    /**
     * 正在编辑的文字贴纸
     */
    private var textEditPasterView: TextPasterView? = null

    /**
     * Both paths are rebuilt with a fresh timestamp on every confirm, so repeated generations do
     * not overwrite earlier files.
     */
    private var videoOutputPath: String? = null

    private var imageOutputPath: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //注册事件总线
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_video_edit)

        // Below Lollipop the back icon's top margin is reduced by the status bar height, e.g. a
        // 60px margin with a 24px bar becomes 36px.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            val statusHeight = ScreenHelper.getStatusBarHeight(this)
            val iconBack = findViewById<IconFontTextView>(R.id.iconBack)
            val layoutParams = iconBack.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.topMargin = layoutParams.topMargin - statusHeight
        }

        videEditMenuHolder = VideoEditMenuHolder(supportFragmentManager)

        //待编辑的视频路径
        originVideoPath = intent.getStringExtra(keyVideoPath)
        //视频持续时间
        videoDuration = intent.getLongExtra(keyVideoDuration, 0)
        isFullScreen = intent.getBooleanExtra(keyIsFullScreen, true)
        // This is set before the path check, so the preview end time is the intent's duration even
        // when setup stops early.
        videoPreviewHelper.endTime = videoDuration
        // A missing or empty path returns here, which leaves videoEdit and videoEditHelper
        // uninitialized and the buttons unbound; stopGenerateVideo guards against this with
        // isInitialized.
        if (originVideoPath.isNullOrEmpty() || !File(originVideoPath).exists()) {
            return
        }
        //设置预览渲染模式
        videoPreviewHelper.renderMode = if (isFullScreen) 1 else 2
        //初始化贴纸
        Sticker.initialize(this)
        initVideo()
        initView()
        StatisticsHelper.addEvent("record-video-edit")
    }

    /**
     * 初始化视频
     */
    private fun initVideo() {
        //初始化腾讯云视频编辑器
        videoEdit = TXVideoEditer(this)
        //添加字幕、动态贴纸的视频编辑帮助工具
        videoEditHelper = VideoEditHelper(videoEdit)
        //绑定视频预览View
        videoPreviewHelper.bindVideoView(videoEdit, originVideoPath, findViewById<FrameLayout>(R.id.layoutVideoPreview))
    }


    /**
     * 异步保存视频封面到本地
     */
    private fun initVideoThumb(videoPath: String) {
        // Millisecond timestamp, so two covers made within the same second still get distinct
        // names of the form video_yyyyMMdd_HHmmssSSS.jpg.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(Date(System.currentTimeMillis()))
        imageOutputPath = FileManager.getVideoFolderPath() + File.separator + "video_" + timeStamp + ".jpg"
        // imageOutputPath is assigned before this returns, but the frame is written on a
        // background coroutine. The listener is notified only after the write has finished.
        asyncSaveVideoThumb(videoPath, imageOutputPath)
    }

    /**
     * A null imagePath returns without ever notifying the listener. A missing video skips the
     * frame grab but still notifies, and so does a failed grab or write, so the listener can
     * receive an image path whose file was never written.
     */
    private fun asyncSaveVideoThumb(videoPath: String, imagePath: String?) {
        imagePath ?: return
        GlobalScope.launch {
            if (!File(videoPath).exists()) {
                runOnUiThread { notifyVideoFinished(videoPath, imagePath) }
                return@launch
            }
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(videoPath)
                /**
                 * 获取视频帧
                 */
                val frame = retriever.frameAtTime
                /**
                 * 保存到本地
                 */
                BitmapUtil.writeBitmap(imagePath, frame, Bitmap.CompressFormat.JPEG, 100)
            } catch (e: Exception) {
                // Errors are only printed; execution falls through to release and then to the
                // notification.
                e.printStackTrace()
            } finally {
                // The retriever is released on both success and failure before control returns to
                // the UI thread.
                retriever.release()
            }
            // The listener runs on the UI thread because it may finish the activity.
            runOnUiThread { notifyVideoFinished(videoPath, imagePath) }
        }

    }

    /**
     * 初始化视图
     */
    fun initView() {
        // 返回按钮
        bindBackView()
        // 发布按钮
        bindConfirmView()
        // The menu views are placed inside layoutContainer.
        videEditMenuHolder.bindMenuView(findViewById(R.id.layoutContainer), false)
        // 设置底部 fragment 显示的时候
        videEditMenuHolder.showMenuCallback = {
            //底部 fragment 的类型
            if (it is VideoMusicFragment) {
                // The fragment reads these when it is shown; they are updated by addVideoBGMusic.
                it.isOriginAudio = isOriginAudio
                it.isMusicAudio = isMusicAudio
            }
            //取消当前贴纸或文字的选中状态
            unEditFocus()
        }
    }

    /**
     * Clears the selection in the sticker container; it runs when a bottom menu opens and before
     * generation.
     */
    private fun unEditFocus() {
        val container = findViewById<DecorationElementContainerView>(R.id.pasterContainer)
        container.unSelectElement()
    }

    /**
     * 接收底部 fragment 取消显示的 EventBus
     * 显示菜单并恢复文字贴纸控件显示
     */
    @Subscribe
    fun hideFragment(event: HideVideoBottomFragmentEvent) {
        // The menu bar is shown again once the bottom fragment closes.
        videEditMenuHolder.showMenuView(true)
        // This restores a text hidden by editVideoText when the fragment closes without
        // confirming. The reference is dropped, so a later AddTextEvent adds a new text.
        textEditPasterView?.setVisibility(true)
        textEditPasterView = null
    }

    /**
     * 接收贴纸添加的 EventBus
     */
    @Subscribe
    fun addVideoPaster(event: AddPasterEvent) {
        //设置贴纸开始显示时间
        event.data.startTime = videoPreviewHelper.startTime
        //设置贴纸结束显示时间
        event.data.endTime = videoPreviewHelper.endTime
        // Each sticker spans the preview window from startTime to endTime, which defaults to the
        // whole video.
        val container = findViewById<DecorationElementContainerView>(R.id.pasterContainer)
        //视频编辑添加贴纸
        videoEditHelper.addPasterView(container, event.data)
        //统计视频编辑添加贴纸的事件
        StatisticsHelper.addEvent("record-video-edit-sticker")
    }

    /**
     * 接收修改字幕的 EventBus
     * 根据EventBus传递的数据显示文本编辑的TextView
     */
    @Subscribe
    fun editVideoText(event: EditTextEvent) {
        // The view is remembered so that the next AddTextEvent updates it in place instead of
        // creating a second text.
        textEditPasterView = event.textPasterView
        //隐藏选中的文本贴纸控件
        textEditPasterView?.setVisibility(false)
        videEditMenuHolder.showTextFragment(event.textParam)
    }

    /**
     * 接收文字添加的 EventBus
     * 更新正在编辑的文字贴纸或添加新的文字贴纸
     */
    @Subscribe
    fun addVideoText(event: AddTextEvent) {
        // As with stickers, the text covers the current preview range.
        event.textParam.startTime = videoPreviewHelper.startTime
        event.textParam.endTime = videoPreviewHelper.endTime

        // When a text is being edited, the existing view is shown again and given the new
        // parameters and bitmap, and the reference is cleared. Otherwise the helper adds a new
        // text view to the container.
        textEditPasterView?.let {
            //显示文本控件
            textEditPasterView?.setVisibility(true)
            //TextPasterView重新设置视频文本参数
            textEditPasterView?.videoTextParam = event.textParam
            //TextPasterView更新Bitmap
            textEditPasterView?.updateBitmap(event.textParam.bitmap)
            textEditPasterView = null
        } ?: let {
            val container = findViewById<DecorationElementContainerView>(R.id.pasterContainer)
            //视频编辑添加文本
            videoEditHelper.addTextView(container, event.textParam)
        }
        //统计视频编辑添加文本的事件
        StatisticsHelper.addEvent("record-video-edit-text")
    }

    /**
     * 接收视频滤镜添加的 EventBus
     * 添加视频滤镜
     */
    @Subscribe
    fun addVideoFilter(event: AddVideoFilterEvent) {
        // A null bitmap marks the filter as removed, and the same null is passed on to setFilter.
        isAddVideoFilter = event.bitmap != null
        //设置LUT滤镜图
        videoEdit.setFilter(event.bitmap)
        StatisticsHelper.addEvent("record-video-edit-filter")
    }

    /**
     * 接收退出视频编辑页面的 EventBus
     */
    @Subscribe
    fun exitVideoEdit(event: ExitVideoEditEvent) {
        //释放视频播放器引用
        videoPreviewHelper.releasePlayView(true)
        // Player references are released before finishing; onDestroy releases again with the same
        // call.
        finish()
    }

    /**
     * 接收添加视频背景音乐的 EventBus
     * 利用视频编辑器添加视频背景音乐
     */
    @Subscribe
    fun addVideoBGMusic(event: AddBgMusicEvent) {
        // A null musicPath skips BGM setup but still applies the volume flags below.
        val musicPath = event.musicPath
        //音乐不为空
        if (musicPath != null) {
            //设置背景音乐路径
            val result = videoEdit.setBGM(event.musicPath)
            //设置背景音乐失败
            if (result != 0) {
                // A nonzero result aborts the whole handler, so the volumes and the isOriginAudio
                // and isMusicAudio flags keep their previous values.
                YouYouLog.d(TAG, "video", "addVideoBGMusic result=$result")
                MyToast.showMsg("设置背景音乐失败")
                return
            }
            //设置背景音乐成功
            isAddVideoBgMusic = true
            //设置 BGM 音乐开始时间和结束时间
            videoEdit.setBGMStartTime(0, getBGMMusicDuration(musicPath))
            // The music plays from its start through its full length, as measured by
            // getBGMMusicDuration, and is aligned to video time 0; looping fills videos longer
            // than the track.
            videoEdit.setBGMAtVideoTime(0)
            //设置 BGM 音乐为循环播放
            videoEdit.setBGMLoop(true)
            // Preview restarts so that the new music is heard immediately.
            videoPreviewHelper.startPlay()
        }

        //是否有原始视频音频
        isOriginAudio = event.isOriginAudio
        //是否有背景音乐
        isMusicAudio = event.isMusicAudio
        //设置视频音量与背景音乐音量
        videoEdit.setVideoVolume(if (event.isOriginAudio) 1f else 0f)
        // Volumes are either full or muted, never mixed at partial levels.
        videoEdit.setBGMVolume(if (event.isMusicAudio) 1f else 0f)
        StatisticsHelper.addEvent("record-video-edit-bgm")
    }

    /**
     * Returns the track length in milliseconds by preparing a throwaway MediaPlayer; on
     * IOException it falls back to the preview end time, which is the video duration.
     */
    private fun getBGMMusicDuration(bgmPath: String): Long {
        return try {
            //初始化mediaPlayer
            val mediaPlayer = MediaPlayer()
            try {
                //设置背景音乐路径
                mediaPlayer.setDataSource(bgmPath)
                mediaPlayer.prepare()
                //获取音乐持续时间
                mediaPlayer.duration.toLong()
            } finally {
                // The player is released whether or not prepare succeeded, before the catch runs.
                mediaPlayer.release()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            videoPreviewHelper.endTime
        }

    }

    /**
     * 绑定确认按钮监听器
     */
    private fun bindConfirmView() {
        // Deselecting first keeps the current selection state out of the sticker list applied
        // during generation.
        findViewById<IconFontTextView>(R.id.textConfirm).setOnClickListener {
            unEditFocus()
            startGenerateVideo()
        }
    }

    /**
     * 绑定返回按钮监听器
     */
    private fun bindBackView() {
        findViewById<IconFontTextView>(R.id.iconBack).setOnClickListener {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Preview runs only while the activity is in the foreground.
        videoPreviewHelper.startPlay()
    }

    override fun onPause() {
        super.onPause()
        videoPreviewHelper.stopPlay()
    }

    /**
     * Teardown deletes the recorded source file asynchronously, cancels any generation in
     * progress, releases the player and unregisters from the bus.
     */
    override fun onDestroy() {
        super.onDestroy()
        //删除拍摄界面存的视频文件
        VideoHelper.deleteTempVideoOrImageOnAsync(originVideoPath, null)
        LoadingDialog.dismissDialog()
        //退出页面停止合成视频
        stopGenerateVideo()
        //退出页面释放视频播放器
        videoPreviewHelper.releasePlayView(true)
        EventBus.getDefault().unregister(this)
    }

    /**
     * Clears the filter and music flags.
     */
    private fun reset() {
        isAddVideoFilter = false
        isAddVideoBgMusic = false
    }

    /**
     * 开始合成视频
     */
    private fun startGenerateVideo() {
        // Output goes to the public Movies directory under FileManager.VIDEO_FOLDER_NAME, with the
        // same millisecond timestamp naming as covers.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(Date(System.currentTimeMillis()))
        //拼接路径
        val sdcPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).absolutePath +
                File.separator + FileManager.VIDEO_FOLDER_NAME
        //创建文件夹
        FileManager.createFolder(sdcPath)

        //合成的视频路径
        videoOutputPath = sdcPath + File.separator + "video_" + timeStamp + ".mp4"

        //停止预览
        videoPreviewHelper.stopPlay()
        YouYouLog.i(TAG, "video", "startGenerateVideo videoPath=$originVideoPath")
        //贴纸和字幕加入视频编辑
        //获取视频编辑容器,视频预览界面添加的贴纸信息都在容器里面。
        val container = findViewById<DecorationElementContainerView>(R.id.pasterContainer)
        // Pushes every sticker and text in the preview container into the editor; resetPasterView
        // clears these lists after each generation.
        videoEditHelper.applePasterVideoList(container)
        //展示正在视频合成界面
        VideoLoadingProgressDialogHelper.showLoadingDialog(
                this,
                "开始合成视频",
                R.string.generate_video)
        //设置视频合成监听
        videoEdit.setVideoGenerateListener(videoGenerateListener)
        //设置输出视频分辨率和输出视频路径
        videoEdit.generateVideo(2, videoOutputPath)
    }

    /**
     * 停止合成视频
     */
    private fun stopGenerateVideo() {
        //视频编辑器未初始化时无需停止
        if (!::videoEdit.isInitialized) {
            return
        }
        // The listener is detached before cancel so that no progress or completion callback
        // reaches this activity afterwards.
        videoEdit.setVideoGenerateListener(null)
        videoEdit.cancel()
    }

    /**
     * 侦听腾讯云视频编辑SDK视频合成的API
     */
    private val videoGenerateListener = object : TXVideoEditer.TXVideoGenerateListener {

        // Progress is a fraction scaled to a percentage and truncated, e.g. 0.429 becomes 42.
        override fun onGenerateProgress(progress: Float) {
            YouYouLog.i(TAG, "video", "onGenerateProgress progress=$progress")
            runOnUiThread {
                //更新视频合成进度对话框
                VideoLoadingProgressDialogHelper.changeUploadProgress((progress * 100).toLong())
            }

        }

        // Pasters are cleared on both success and failure, so a retry reapplies them from the
        // container without leftovers. A null result counts as failure.
        override fun onGenerateComplete(result: TXVideoEditConstants.TXGenerateResult?) {
            YouYouLog.i(TAG, "video", "onGenerateComplete code=" + result?.retCode)
            runOnUiThread {
                resetPasterView()
                if (result != null && result.retCode == TXVideoEditConstants.GENERATE_RESULT_OK) {
                    VideoLoadingProgressDialogHelper.changeUploadProgress(100.toLong())
                    videoOutputPath?.let {
                        finishVideo(it)
                    }
                } else {
                    MyToast.showMsg("合成视频失败,请重新合成")
                }
            }
        }
    }

    /**
     * 合成视频结束后, 重置贴纸
     */
    private fun resetPasterView() {
        //删除视频编辑时添加的贴纸
        videoEdit.setAnimatedPasterList(null)
        videoEdit.setPasterList(null)
        videoEdit.setSubtitleList(null)
    }

    /**
     * 完成视频编辑
     */
    private fun finishVideo(videoPath: String) {
        // The cover frame is taken from the generated file, not from the source recording.
        initVideoThumb(videoPath)
    }

    private fun notifyVideoFinished(videoPath: String, imagePath: String?) {
        // A missing listener or a false result keeps the user on this page; only an explicit true
        // exits.
        if (VideoHelper.videoListener?.invoke(videoPath, imagePath) == true) {
            exitVideoEditPage()
        }
    }

    /**
     * The event asks the recording screen to close as well, and then this page closes itself.
     */
    private fun exitVideoEditPage() {
        EventBus.getDefault().post(ExitVideoRecordEvent())
        onBackPressed()
    }

}
