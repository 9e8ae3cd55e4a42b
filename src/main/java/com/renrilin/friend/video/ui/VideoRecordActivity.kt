/*
 * Records a short video with the Tencent UGC recorder: a camera preview runs while the activity is
 * started, holding the progress button records, and the finished file goes to an editor screen.
 * onCreate reads the saved camera side, wires the views, builds the orientation listener and
 * registers with EventBus. onStart checks permissions and starts the preview, and onStop stops
 * recording and then the preview. The flags isStartPreview and isRecording guard the start and
 * stop calls, so repeated calls do nothing. The orientation fields are read when the preview
 * starts, when recording starts and when a snapshot is taken, and a video picked from the gallery
 * goes to a cutter or an editor depending on its duration.
 */
package com.renrilin.friend.video.ui

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.hardware.SensorManager
import android.os.Build
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.util.Log
import android.view.OrientationEventListener
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.makeramen.roundedimageview.RoundedImageView
import com.tencent.rtmp.TXLiveBase
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.ugc.TXRecordCommon
import com.tencent.ugc.TXUGCRecord
import com.yanzhenjie.permission.AndPermission
import com.renrilin.friend.common.YouYouLog
import com.renrilin.friend.common.base.BaseActivity
import com.renrilin.friend.common.extension.start
import com.renrilin.friend.common.helper.FileManager
import com.renrilin.friend.common.helper.ImageLoadHelper
import com.renrilin.friend.common.helper.PictureTakeHelper
import com.renrilin.friend.common.helper.ScreenHelper
import com.renrilin.friend.common.helper.StatisticsHelper
import com.renrilin.friend.video.R
import com.renrilin.friend.video.VideoHelper
import com.renrilin.friend.video.event.ExitVideoRecordEvent
import com.renrilin.friend.video.widget.VideoPlayProgressButton
import com.renrilin.widget.IconFontTextView
import com.renrilin.widget.LoadingProgressDialog
import com.renrilin.widget.MyToast
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The open members (getMinDuration, hasSupportSingleClick, onProgressButtonClick,
 * bindTextVideoHint, showVideoInvalidToast) let a subclass change the minimum length, tap
 * handling, hint text and too-short message without touching the recording flow.
 */
open class VideoRecordActivity : BaseActivity() {
    private val TAG = VideoRecordActivity::class.java.simpleName
    /**
     * Private SharedPreferences file and key that keep the chosen camera side across launches;
     * read in onCreate and written each time the camera icon is tapped.
     */
    private val configName = "video_config"
    private val keyIsFront = "isFront"
    /**
     * True only between a completed startCameraPreview and stopCameraPreview; both methods return
     * early on the matching value, and it also enables or disables the progress button.
     */
    private var isStartPreview = false
    /**
     * Set true only when startRecord returned 0, so stopRecordVideo skips the recorder entirely
     * when a start failed.
     */
    private var isRecording = false
    private var needEdit = false
    private var touchFocus = false
    private var videoFilePath: String? = null
    private var coverPath: String? = null
    /**
     * The defaults match the upright (0°) band of the orientation listener, so a preview started
     * before any sensor reading uses the portrait setup.
     */
    private var homeOrientation = 1
    private var renderRotation = 0
    /**
     * Degrees the snapshot bitmap is turned by; each listener band sets it together with
     * renderRotation, e.g. 90f paired with 270.
     */
    private var bitmapRotation = 0f
    /**
     * Three states: null lets onStart start the preview as usual, while false makes an onStart
     * that runs before the next onStop skip it once. onStart and onStop reset it to null. Only
     * onActivityResult sets false, after it hands a
     * picked video to an editor.
     */
    private var needCameraPriview: Boolean? = null


    /*==============推荐配置===========================*/
    private val recommendQuality = 1  //视频质量

    /*==============自定义配置===========================*/
    private var minDuration = 3 * 1000 //视频最小时长 毫秒
    /**
     * Besides configuring the recorder, this caps the progress time sent to the editor and, with
     * 999 ms of slack, limits gallery videos in onActivityResult.
     */
    private var maxDuration = 30 * 1000 //视频最大时长 毫秒
    /**
     * This field and the three below are read only in the custom-config branch of
     * startCameraPreview, which is not taken while recommendQuality stays 1.
     */
    private val recordResolution = 1 // 视频分辨率
    private var biteRate = 2400 // 视频码率（kbps）
    private var fps = 20 //  帧率（fps）
    private var gop = 3// 关键帧间隔（秒）

    /*==============录制速度===========================*/
    private val recordSpeed = 2  //录制速度
    /**
     * Loaded from preferences in onCreate and flipped by the camera icon; the preview configs copy
     * it into isFront.
     */
    private var front: Boolean = true
    private var aspectRatio = TXRecordCommon.VIDEO_ASPECT_RATIO_9_16
    /**
     * Starts as 9:16 and is applied right after each preview start.
     */
    private var currentAspectRatio: Int = this.aspectRatio
    /**
     * Fetched on first use with the application context rather than the activity.
     */
    private val cameraRecord by lazy { TXUGCRecord.getInstance(applicationContext) }
    /**
     * Created in onCreate by enableOrientationListener; onStart, onStop and onDestroy call it, so
     * it must exist before onStart runs.
     */
    private lateinit var listener: OrientationEventListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Needed for the ExitVideoRecordEvent handler below; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_video)
        val sdkVersionStr = TXLiveBase.getSDKVersionStr()
        YouYouLog.i(TAG, "video", "liteav sdk version is : $sdkVersionStr")
        // Below API 21 the back icon's top margin is reduced by the status bar height.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            val statusBarHeight = ScreenHelper.getStatusBarHeight(this)
            val view: IconFontTextView = findViewById(R.id.iconBack)
            (view.layoutParams as ConstraintLayout.LayoutParams).topMargin -= statusBarHeight
        }
        // Read before onStart so the first preview config opens the saved camera side.
        front = isCameraFront()
        bindViewEvent()
        initVideo()
        initCameraFirstVideoThumb()
        StatisticsHelper.addEvent("record-video")
        enableOrientationListener()
        VideoHelper.clearTempVideoOrImageOnAsync()
    }

    private fun saveCameraFront(front: Boolean) {
        getSharedPreferences(configName, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(keyIsFront, front)
            .apply()
    }

    private fun isCameraFront(): Boolean {
        return getSharedPreferences(configName, Context.MODE_PRIVATE)
            .getBoolean(keyIsFront, true)
    }

    private fun enableOrientationListener() {
        listener = object : OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            override fun onOrientationChanged(orientation: Int) {
                YouYouLog.i(TAG, "orientation : $orientation")

                // Each case is a ±10° band around a right angle; for example 95 falls in 81..99
                // and gives homeOrientation 2, renderRotation 270 and bitmapRotation 90. Angles
                // between bands, such as 45, keep the previous values. ORIENTATION_UNKNOWN (-1,
                // device lying flat) satisfies orientation < 10 and counts as upright.
                if (orientation > 350 || orientation < 10) {
                    //0度：手机默认竖屏的状态（home键在正下方）
                    homeOrientation = 1
                    renderRotation = 0
                    bitmapRotation = 0f
                } else if (orientation in 81..99) {
                    // 90度：手机顺时针旋转90度横屏（home建在左侧）
                    homeOrientation = 2
                    renderRotation = 270
                    bitmapRotation = 90f
                } else if (orientation in 171..189) {
                    // 180度：手机顺时针旋转180度竖屏，（home键在上方）
                    homeOrientation = 3
                    renderRotation = 180
                    bitmapRotation = 180f
                } else if (orientation in 261..279) {
                    // 270度：手机顺时针旋转270度横屏，（home键在右侧）
                    homeOrientation = 0
                    renderRotation = 90
                    bitmapRotation = 270f
                }
            }

        }
    }

    /**
     * Finds the newest camera video in the background of the main-thread coroutine; the
     * placeholder set below is applied right away, and the thumbnail replaces it only once the
     * lookup finishes.
     */
    private fun initCameraFirstVideoThumb() {
        GlobalScope.launch(Dispatchers.Main) {
            val path = VideoHelper.fetchCameraFirstVideo(this@VideoRecordActivity)
            YouYouLog.i(TAG, "video", "fetchCameraFirstVideo path  = $path")
            // A null or empty path leaves the placeholder in place.
            if (!path.isNullOrEmpty()) {
                val dp = ScreenHelper.dp2px(32)
                val iconChooseVideo = findViewById<RoundedImageView>(R.id.iconChooseVideo)
                ImageLoadHelper.bindLocalImage(iconChooseVideo, path, dp, dp)
            }
        }
        val iconChooseVideo = findViewById<RoundedImageView>(R.id.iconChooseVideo)
        iconChooseVideo.setBackgroundResource(R.drawable.shape_video_image_placeholder)
    }


    override fun onStart() {
        super.onStart()
        // Both null and true start the preview; only the false set by onActivityResult skips it.
        if (needCameraPriview != false) {
            startCameraPreviewPermission()
        } else {
            // Cleared so the following onStart starts the preview again.
            needCameraPriview = null
        }
        listener.enable()
    }


    override fun onStop() {
        super.onStop()
        listener.disable()
        // Recording is stopped before the preview it depends on, and both calls return at once if
        // already stopped.
        stopRecordVideo()
        stopCameraPreview()
        needCameraPriview = null
        val buttonPlayProgress =
            findViewById<VideoPlayProgressButton>(R.id.buttonPlayProgress)
        // Clears the progress ring so the next visit starts from zero.
        buttonPlayProgress.resetProgress()
    }

    @Subscribe
    fun onEventMainThread(exitEvent: ExitVideoRecordEvent) {
        releaseRecord(true)
        finish()
    }

    private fun recordVideoAudioSetting() {
    }

    /**
     * Used by both preview configs and by the gallery length check, so an override changes both
     * limits at once.
     */
    open fun getMinDuration():Int{
        return minDuration
    }

    /**
     * Only camera and audio are checked here; if either is missing, the full request, which
     * includes storage, runs instead.
     */
    private fun startCameraPreviewPermission() {
        if (hasPermission()) {
            startCameraPreview()
        } else {
            videoPermission()
        }
    }

    /**
     * Asks at runtime for storage, camera and microphone access.
     */
    private fun videoPermission() {
        val permissions = arrayOf(
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.CAMERA",
            "android.permission.RECORD_AUDIO"
        )
        AndPermission.with(this)
            .runtime()
            .permission(permissions)
            .onGranted { permissions: List<String> ->
                if (permissions.size >= 2) {
                    startCameraPreview()
                }
            }
            .onDenied {
                // If any permission was denied with "don't ask again", the system settings screen
                // opens and the activity stays open; otherwise the activity finishes.
                if (AndPermission.hasAlwaysDeniedPermission(this, it)) {
                    MyToast.showMsg("需要相机和录音权限,才能使用视频介绍")
                    AndPermission.with(this).runtime().setting().start()
                } else {
                    MyToast.showMsg("没有视频权限,无法使用视频介绍")
                    finish()
                }
            }
            .start()
    }

    private fun hasPermission(): Boolean {
        val hasCameraPermissions = AndPermission.hasPermissions(this, "android.permission.CAMERA")
        val hasRecordAudioPermissions = AndPermission.hasPermissions(this, "android.permission.RECORD_AUDIO")
        return hasCameraPermissions && hasRecordAudioPermissions
    }

    // 快照
    fun snapshot(callback: ((Bitmap) -> Unit)?) {
        YouYouLog.i(TAG, "video", "snapshot isStartPreview=$isStartPreview homeOrientation=$homeOrientation renderRotation=$renderRotation bitmapRotation=$bitmapRotation")
        cameraRecord.setHomeOrientation(homeOrientation)
        cameraRecord.setRenderRotation(renderRotation)
        cameraRecord.snapshot { bitmap: Bitmap? ->
            YouYouLog.i(TAG, "video", "snapshot success bitmap=$bitmap")
            if (bitmap != null) {
                callback?.invoke(rotateBitmap(bitmap, bitmapRotation))
            }
        }
    }

    /**
     * Returns a new bitmap rotated about its origin with filtering; if that allocation runs out of
     * memory, the unrotated input is returned instead.
     */
    private fun rotateBitmap(bitmap: Bitmap, rotate: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(rotate)
        return try {
            Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        } catch (e: OutOfMemoryError) {
            YouYouLog.i(TAG, "video", "rotateBitmap bitmap OutOfMemoryError")
            e.printStackTrace()
            bitmap
        }

    }

    private fun bindViewEvent() {
        findViewById<IconFontTextView>(R.id.iconBack)
            .setOnClickListener {
                onBackPressed()
            }
        findViewById<TextView>(R.id.textBack)
            .setOnClickListener {
                onBackPressed()
            }
        findViewById<IconFontTextView>(R.id.iconCamera)
            .setOnClickListener {
                // Flips the side, saves it for the next launch and switches the live camera
                // without restarting the preview.
                front = !front
                saveCameraFront(front)
                cameraRecord.switchCamera(front)
            }
        findViewById<VideoPlayProgressButton>(R.id.buttonPlayProgress)
            .setOnProgressTouchListener(object : VideoPlayProgressButton.OnProgressTouchListener {
                // Deleting all parts first means each long press records a fresh clip rather than
                // appending to earlier ones. The gallery picker and hint stay hidden while
                // recording.
                override fun onLongTouch(progressBar: VideoPlayProgressButton) {
                    YouYouLog.i(TAG, "video", "onLongTouch")
                    // 删除part
                    cameraRecord.partsManager.deleteAllParts()
                    progressBar.resetProgress()
                    startRecordVideo()
                    val iconChooseVideo =
                        findViewById<RoundedImageView>(R.id.iconChooseVideo)
                    iconChooseVideo.visibility = View.GONE
                    val textHint = findViewById<TextView>(R.id.textVideoHint)
                    textHint.visibility = View.GONE
                }

                // On a long touch, a loading dialog is shown; it is dismissed in onRecordComplete.
                override fun onProgressFinish(
                    progressBar: VideoPlayProgressButton,
                    isLongTouch: Boolean
                ) {
                    YouYouLog.i(TAG, "video", "onProgressFinish=$isLongTouch")
                    if (isLongTouch) {
                        LoadingProgressDialog.show(this@VideoRecordActivity)
                        val iconChooseVideo =
                            findViewById<RoundedImageView>(R.id.iconChooseVideo)
                        iconChooseVideo.visibility = View.VISIBLE
                        val textHint = findViewById<TextView>(R.id.textVideoHint)
                        textHint.visibility = View.VISIBLE
                    }
                }

                // Releasing after a long touch stops the recording; a short tap goes to the
                // overridable click handler.
                override fun onTouchUp(progressBar: VideoPlayProgressButton, isLongTouch: Boolean) {
                    YouYouLog.i(TAG, "video", "onTouchUp=$isLongTouch")
                    if (isLongTouch) {
                        onProgressButtonLongClick()
                    } else {
                        onProgressButtonClick()
                    }
                }
            })
        val buttonPlayProgress =
            findViewById<VideoPlayProgressButton>(R.id.buttonPlayProgress)
        // Subclasses decide through hasSupportSingleClick whether the button reacts to a short tap
        // at all.
        buttonPlayProgress.isSupportSingleClick = hasSupportSingleClick()
        val iconChooseVideo = findViewById<RoundedImageView>(R.id.iconChooseVideo)
        iconChooseVideo.setOnClickListener {
            // The chosen video comes back through onActivityResult.
            PictureTakeHelper.showVideoSelector(this, false)
        }
        val textHint = findViewById<TextView>(R.id.textVideoHint)
        bindTextVideoHint(textHint)
    }

    /**
     * Subclasses override this to change the hint shown before recording.
     */
    open fun bindTextVideoHint(textVideoHint: TextView){
        textVideoHint.text = "长按录制亮点"
    }

    /**
     * The dialog is shown only if a recording is running. It is dismissed in onRecordComplete, and
     * the picker and hint return either way.
     */
    private fun onProgressButtonLongClick() {
        if (isRecording) LoadingProgressDialog.show(this)
        stopRecordVideo()
        val iconChooseVideo =
            findViewById<RoundedImageView>(R.id.iconChooseVideo)
        iconChooseVideo.visibility = View.VISIBLE
        val textHint = findViewById<TextView>(R.id.textVideoHint)
        textHint.visibility = View.VISIBLE
    }

    open fun hasSupportSingleClick() : Boolean{
        return false
    }

    /**
     * Does nothing by default; a subclass that enables single click handles the tap here.
     */
    open fun onProgressButtonClick(){

    }

    /**
     * The button time is capped at maxDuration, so 30420 ms is passed as 30000. createIntent may
     * return null, in which case nothing is started.
     */
    private fun finishVideoRecord(path: String,coverPath: String) {
        val buttonPlayProgress =
            findViewById<VideoPlayProgressButton>(R.id.buttonPlayProgress)
        val time = buttonPlayProgress.progressTime.coerceAtMost(maxDuration.toLong())
        YouYouLog.i(TAG, "video", "finishVideoRecord time=$time path=$path coverPath=$coverPath")
        VideoEditActivity.createIntent(this, path,time,false)?.start(this)
    }

    private fun initVideo() {
        val videoView = findViewById<TXCloudVideoView>(R.id.videoView)
        videoView.enableHardwareDecode(true)
    }

    open fun showVideoInvalidToast() {
        MyToast.showMsg(getString(R.string.video_dissatisfy_max_length))
    }



    /**
     * Disabling the progress button here stops a new recording from being started without a
     * preview.
     */
    fun stopCameraPreview() {
        YouYouLog.i(TAG, "video", "stopCameraPreview isStartPreview=$isStartPreview")
        if (!isStartPreview) {
            return
        }
        cameraRecord.stopCameraPreview()
        isStartPreview = false
        val buttonPlayProgress =
            findViewById<VideoPlayProgressButton>(R.id.buttonPlayProgress)
        buttonPlayProgress.isEnable = isStartPreview
        YouYouLog.i(TAG, "video", "end stopCameraPreview isStartPreview=$isStartPreview")
    }

    /**
     * Orientation is set before the preview starts so the first frames render the right way up.
     */
    private fun startCameraPreview() {
        YouYouLog.i(TAG, "video", "startCameraPreview isStartPreview=$isStartPreview")
        if (isStartPreview) {
            return
        }
        cameraRecord.setHomeOrientation(homeOrientation)
        cameraRecord.setRenderRotation(renderRotation)
        // recommendQuality is fixed at 1, so the simple config branch is the one used.
        if (recommendQuality >= 0) { // 设置推荐画质（简单配置）
            val recommendConfig = TXRecordCommon.TXUGCSimpleConfig()
            recommendConfig.videoQuality = recommendQuality //录制推荐质量
            recommendConfig.minDuration = getMinDuration()
            recommendConfig.maxDuration = maxDuration
            recommendConfig.isFront = front
            recommendConfig.touchFocus = touchFocus
            recommendConfig.needEdit = needEdit
            cameraRecord.setRecordSpeed(recordSpeed)
            cameraRecord.startCameraSimplePreview(recommendConfig, findViewById(R.id.videoView))
            // The aspect ratio is set only after the preview has started.
            cameraRecord.setAspectRatio(currentAspectRatio)
        } else { // 设置自定义配置（自定义配置）
            val customConfig = TXRecordCommon.TXUGCCustomConfig()
            customConfig.videoResolution =
                recordResolution // 视频分辨率
            // 小视频最小时长，时长小于这个数值，sdk返回录制失败
            customConfig.minDuration = getMinDuration()
            // 小视频最大时长
            customConfig.maxDuration = maxDuration
            // 码率（单位：kbps）
            customConfig.videoBitrate = biteRate
            // 关键帧间隔（秒）
            customConfig.videoGop = gop
            // 帧率（fps）
            customConfig.videoFps = fps
            // 前置摄像头
            customConfig.isFront = front
            // 设置聚焦显示
            customConfig.touchFocus = touchFocus
            customConfig.needEdit = needEdit
            cameraRecord.setRecordSpeed(recordSpeed)
            cameraRecord.startCameraCustomPreview(customConfig, findViewById(R.id.videoView))
            cameraRecord.setAspectRatio(currentAspectRatio)
        }

        //设置美颜，美白，红润
        cameraRecord.setBeautyDepth(
            BeautyParams.mBeautyStyle,
            BeautyParams.mBeautyLevel,
            BeautyParams.mWhiteLevel,
            BeautyParams.mRuddyLevel
        )
        initFilterParams()
        initBeautyParams()
        isStartPreview = true
        val buttonPlayProgress =
            findViewById<VideoPlayProgressButton>(R.id.buttonPlayProgress)
        buttonPlayProgress.isEnable = isStartPreview
        YouYouLog.i(TAG, "video", "end startCameraPreview isStartPreview=$isStartPreview")
    }

    private fun initWatermark() {
    }

    private fun changePreviewVideoParams() {
        cameraRecord.switchCamera(false)
        cameraRecord.toggleTorch(false)
    }

    private fun recordVideoControler() {
        cameraRecord.startRecord()
        cameraRecord.pauseRecord()
        cameraRecord.resumeRecord()
        cameraRecord.stopRecord()
    }

    // 美颜滤镜
    private fun initFilterParams() {
        cameraRecord.setFilter(BeautyParams.mFilterBmp)

        //设置滤镜浓度
        val specialValue = BeautyParams.mFilterMixLevel / 10.0f
        cameraRecord.setSpecialRatio(specialValue)
    }

    // 美颜效果
    /*==============高级美颜===========================*/
    private fun initBeautyParams() {
        cameraRecord.setEyeScaleLevel(BeautyParams.mBigEyeLevel) // 设置大眼
        cameraRecord.setFaceScaleLevel(BeautyParams.mFaceSlimLevel) // 设置瘦脸
        cameraRecord.setFaceVLevel(BeautyParams.mFaceVLevel) // 设置V脸
        cameraRecord.setChinLevel(BeautyParams.mChinSlimLevel) //设置下巴
        cameraRecord.setFaceShortLevel(BeautyParams.mFaceShortLevel) // 设置短脸
        cameraRecord.setNoseSlimLevel(BeautyParams.mNoseScaleLevel) // 设置瘦鼻

        cameraRecord.setGreenScreenFile(BeautyParams.mGreenFile, true) // 绿幕背景

        cameraRecord.setMotionTmpl(BeautyParams.mMotionTmplPath) // 动态挂件
    }

    private fun startRecordVideo() {
        YouYouLog.i(TAG, "video", "startRecordVideo homeOrientation= $homeOrientation isRecording=$isRecording isStartPreview=$isStartPreview")
        if (isRecording) {
            return
        }
        // Uses a fixed file name, so each recording overwrites the previous one; the cover path
        // swaps .mp4 for .jpg.
        videoFilePath = "${FileManager.getVideoFolderPath()}${File.separator}video_record.mp4"
        coverPath = videoFilePath?.replace(".mp4",".jpg")
        cameraRecord.setHomeOrientation(homeOrientation)
        cameraRecord.setRenderRotation(renderRotation)
        // The listener is attached on each start because onRecordComplete detaches it.
        cameraRecord.setVideoRecordListener(videoRecordListener)
        val result = cameraRecord.startRecord(videoFilePath, FileManager.getVideoFolderPath(),coverPath)
        // handleErrorLog returns true on any nonzero code, so isRecording becomes true only for
        // result 0.
        isRecording = !handleErrorLog(result)
        YouYouLog.i(TAG, "video", "startRecordVideo result=$result videoFilePath=$videoFilePath  coverPath=$coverPath")


    }

    private val videoRecordListener = object : TXRecordCommon.ITXVideoRecordListener {
        override fun onRecordComplete(result: TXRecordCommon.TXRecordResult?) {
            LoadingProgressDialog.dismissDialog()
            YouYouLog.i(TAG, "video", "onRecordComplete result=${result?.retCode} videoPath=${result?.videoPath}")
            cameraRecord.setVideoRecordListener(null)
            // Detaching first means a later completion cannot reach this activity until the next
            // start attaches it again.
            if (result == null) return
            // 0：录制成功，2：达到最大时长，1：未达到最小时长
            if (result.retCode == TXRecordCommon.RECORD_RESULT_OK || result.retCode == TXRecordCommon.RECORD_RESULT_OK_REACHED_MAXDURATION) {
                stopRecordVideo()
                stopCameraPreview()
                cameraRecord.partsManager.deleteAllParts()
                val videoPath = result.videoPath
                val coverPath = result.coverPath
                finishVideoRecord(videoPath,coverPath)
            } else if (result.retCode == TXRecordCommon.RECORD_RESULT_OK_LESS_THAN_MINDURATION) {
                showVideoInvalidToast()
            }
        }

        override fun onRecordEvent(event: Int, param: Bundle?) {
            YouYouLog.i(TAG, "video", "onRecordEvent key=$event bundle=$param ")
        }

        // Drives the ring from the recorder's elapsed time; the ring's progressTime is what
        // finishVideoRecord later caps.
        override fun onRecordProgress(milliSecond: Long) {
            val buttonPlayProgress =
                findViewById<VideoPlayProgressButton>(R.id.buttonPlayProgress)
            buttonPlayProgress.updateMillisecondProgress(milliSecond)
            Log.d(TAG,
                "video " +
                        "onRecordProgress time=${buttonPlayProgress.progressTime}"
            )
        }

    }

    /**
     * Background music is stopped before the recording. isRecording is cleared even when
     * stopRecord returns an error code.
     */
    private fun stopRecordVideo() {
        if (!isRecording) {
            return
        }
        cameraRecord.stopBGM()
        val result = cameraRecord.stopRecord()
        handleErrorLog(result)
        isRecording = false
        YouYouLog.i(TAG, "video", "stopRecordVideo result=$result ")
    }

    /**
     * Logs a readable message for codes -1 to -5; any other nonzero code is reported as an error
     * without a message.
     */
    private fun handleErrorLog(result: Int): Boolean {
        if (result != 0) {
            when (result) {
                -1 -> {
                    YouYouLog.i(TAG, "video", "还有录制的任务没有结束")
                }
                -2 -> {
                    YouYouLog.i(TAG, "video", "传入的视频路径为空")
                }
                -3 -> {
                    YouYouLog.i(TAG, "video", "版本太低")
                }
                -4 -> {
                    YouYouLog.i(TAG, "video", "别着急，画面还没出来")
                }
                -5 -> {
                    YouYouLog.i(TAG, "video", "licence校验失败")
                }
            }
            return true
        }
        return false
    }

    /**
     * Only a value of true releases the recorder; onDestroy calls this with the default, which
     * stops recording and preview and resets the button.
     */
    private fun releaseRecord(isRelease: Boolean? = null) {
        YouYouLog.i(TAG, "video", "releaseRecord")
        stopRecordVideo()
        stopCameraPreview()
        val buttonPlayProgress =
            findViewById<VideoPlayProgressButton>(R.id.buttonPlayProgress)
        buttonPlayProgress.reset()
        if (isRelease == true) {
            cameraRecord.release()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        PictureTakeHelper.onActivityResultGetMedia(requestCode, resultCode, data) {
            // An empty selection is ignored and the preview keeps running.
            if (it.isEmpty()){
                return@onActivityResultGetMedia
            }
            // 限制视频30s
            if (it[0].duration > maxDuration + 999) {
                stopCameraPreview()
                // The preview is stopped before the editor opens, and this makes an onStart that
                // runs before the next onStop skip restarting it once.
                needCameraPriview = false
                VideoCutterEditActivity.createIntent(this, it[0].path,it[0].duration,false).start(this)
                MyToast.showMsg("视频超过30秒，请裁剪")
            } else if(it[0].duration >= getMinDuration()) {
                stopCameraPreview()
                needCameraPriview = false
                VideoEditActivity.createIntent(this, it[0].path,it[0].duration,false)?.start(
                    this
                )
            } else {
                // Anything shorter than the minimum only shows the toast.
                showVideoInvalidToast()
            }
        }
    }

    /**
     * Recording and preview are stopped before unregistering and disabling the listener;
     * super.onDestroy runs last.
     */
    override fun onDestroy() {
        releaseRecord()
        EventBus.getDefault().unregister(this)
        listener.disable()
        super.onDestroy()
    }
}
