/*
 * Lets the user trim a local video to a window of at most about 30 seconds and hands the trimmed
 * file to VideoEditActivity. onCreate reads the path, duration and full-screen flag from the
 * intent, then sets up the shared preview helper and its TXVideoEditer, the thumbnail strip and a
 * background first-frame JPEG. Dragging the cut handles stops the preview, then replays it over
 * the chosen start and end. Confirm clamps that range, generates an MP4 and reports progress in a
 * dialog. On success it opens the next screen with the cut length.
 */
package com.renrilin.friend.video.ui

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView

import com.aliyun.vod.common.utils.BitmapUtil
import com.tencent.imsdk.core.IMContext
import com.tencent.ugc.TXVideoEditConstants
import com.tencent.ugc.TXVideoEditer
import com.tencent.ugc.TXVideoInfoReader
import com.renrilin.friend.common.YouYouLog
import com.renrilin.friend.common.base.BaseActivity
import com.renrilin.friend.common.extension.start
import com.renrilin.friend.common.helper.FileManager
import com.renrilin.friend.video.R
import com.renrilin.friend.video.VideoHelper
import com.renrilin.friend.video.VideoPreviewHelper
import com.renrilin.friend.video.ui.dialog.VideoLoadingProgressDialogHelper
import com.renrilin.friend.video.ui.video.cutter.Edit
import com.renrilin.friend.video.ui.video.cutter.TCVideoEditView

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

import kotlin.math.max
import kotlin.math.min

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VideoCutterEditActivity : BaseActivity() {

    companion object {

        val TAG: String = VideoCutterEditActivity::class.java.simpleName

        const val keyVideoPath: String = "video_path"

        const val keyIsFullScreen: String = "full_screen"

        const val keyVideoDuration = "video_duration"

        /**
         * Builds the launch intent under the companion keys; videoDuration is in milliseconds, as
         * initVideoProgress divides it by 1000 to get seconds.
         */
        fun createIntent(
            context: Context,
            videoPath: String?,
            videoDuration: Long,
            isFullScreen: Boolean = true
        ): Intent {
            return Intent(context, VideoCutterEditActivity::class.java)
                .apply {
                    putExtra(keyVideoPath, videoPath)
                    putExtra(keyVideoDuration, videoDuration)
                    putExtra(keyIsFullScreen, isFullScreen)
                }
        }
    }

    private var videoPath: String? = null

    /**
     * Target of the first-frame JPEG; it gets a fresh timestamped name whenever it is null, empty
     * or names no existing file.
     */
    private var imagePath: String? = null

    /**
     * Given a new timestamped name on each confirm, so repeated generations never reuse an earlier
     * output file.
     */
    private var videoOutputPath: String? = null

    /**
     * Duration from the intent. It sizes the thumbnail strip and seeds the preview end until
     * bindVideoInfo replaces that end with the duration read from the file.
     */
    private var videoDuration: Long = 0

    private val videoMaxThumbCount = 20

    private var isFullScreen = true

    /**
     * Shared by the preview, the cut handles and generation; its startTime and endTime are the
     * single source of the chosen range.
     */
    val videoPreviewHelper by lazy {
        VideoPreviewHelper()
    }

    private val videoGenerateListener = object : TXVideoEditer.TXVideoGenerateListener {
        override fun onGenerateProgress(progress: Float) {
            runOnUiThread {
                // Progress is scaled by 100 for the dialog, so 0.42 shows as 42, matching the 100
                // set on completion.
                VideoLoadingProgressDialogHelper.changeUploadProgress((progress * 100).toLong())
            }
        }


        override fun onGenerateComplete(result: TXVideoEditConstants.TXGenerateResult?) {

            YouYouLog.i(TAG,
                "video",
                "onGenerateComplete: endTime = ${videoPreviewHelper.endTime}, startTime=${videoPreviewHelper.startTime}")
            videoPreviewHelper.releasePlayView(true)
            VideoLoadingProgressDialogHelper.changeUploadProgress(100)

            // The listener is attached only in startGenerateVideo and detached here, so each
            // confirm registers it exactly once.
            mTXVideoEdit.setVideoGenerateListener(null)
            // Success needs a result, an OK code and an output path; otherwise only the dialog is
            // closed and the user stays here to try again.
            if (result != null && result.retCode == TXVideoEditConstants.GENERATE_RESULT_OK && !videoOutputPath.isNullOrEmpty()) {
                finishVideo(videoOutputPath!!)
            } else {
                // 视频导出失败
                VideoLoadingProgressDialogHelper.dismissDialog()
            }

        }
    }

    private val thumbnailListener = object : TXVideoEditer.TXThumbnailListener {
        override fun onThumbnail(index: Int, timeMs: Long, bitmap: Bitmap?) {
            YouYouLog.i(TAG, "video", "onThumbnail: index = $index,timeMs:$timeMs")
            // Posted to the main handler so the edit view is only touched on the main thread.
            IMContext.mMainHandler.post {
                findViewById<TCVideoEditView>(R.id.videoEditView).addBitmap(index, bitmap)
            }
        }
    }

    private val mCutChangeListener = object : Edit.OnCutChangeListener {


        // Fires when a handle is released: the range is stored on the preview helper, which also
        // feeds generation, and playback restarts over it.
        override fun onCutChangeKeyUp(leftTime: Long, rightTime: Long, currentTimeMs: Int) {
            YouYouLog.i(
                TAG,
                "video",
                "mCutChangeListener, onCutChangeKeyUp,  startTime=$leftTime endTime=$rightTime"
            )
            videoPreviewHelper.startTime = leftTime
            videoPreviewHelper.endTime = rightTime
            videoPreviewHelper.startPlay()
        }

        // Playback is stopped while a handle is held so the preview does not run during the drag.
        override fun onCutChangeKeyDown() {
            YouYouLog.i(TAG, "video", "mCutChangeListener, onCutChangeKeyDown, stopPlay()")
            videoPreviewHelper.stopPlay()
        }

        override fun onCutClick() {}
    }
    private lateinit var mTXVideoEdit: TXVideoEditer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_video_edit_cutter)
        videoPath = intent.getStringExtra(VideoCutterEditActivity.keyVideoPath)
        videoDuration = intent.getLongExtra(VideoCutterEditActivity.keyVideoDuration, 0)
        isFullScreen = intent.getBooleanExtra(VideoCutterEditActivity.keyIsFullScreen, true)

        videoPreviewHelper.endTime = videoDuration
        // With no path or no file, setup stops here: mTXVideoEdit stays uninitialised and no
        // views, thumbnails or listeners are wired.
        if (videoPath.isNullOrEmpty()) return
        val videoFile = File(videoPath!!)
        if (!videoFile.exists()) return
        // render mode: 1 fills the screen, 2 keeps the whole frame visible
        videoPreviewHelper.renderMode = if (isFullScreen) 1 else 2
        // mTXVideoEdit must be assigned before initView, because initVideoProgress calls
        // getThumbnail on it.
        mTXVideoEdit =
            videoPreviewHelper.initVideo(this, findViewById<FrameLayout>(R.id.layoutVideoPreview), videoPath!!)
        initView()
        initVideoThumb()
        asyncFetchVideoInfo()
    }

    private fun initVideoThumb() {
        if (imagePath.isNullOrEmpty() || !File(imagePath!!).exists()) {
            val timeStamp =
                SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(Date(System.currentTimeMillis()))
            imagePath =
                FileManager.getVideoFolderPath() + File.separator + "video_" + timeStamp + ".jpg"
            asyncSaveVideoThumb(imagePath)
        }
    }

    private fun asyncSaveVideoThumb(imagePath: String?) {
        if (imagePath == null) {
            return
        }
        // Runs off the main thread: grabs a frame with MediaMetadataRetriever, releases it, then
        // writes the bitmap as JPEG at quality 100.
        GlobalScope.launch {
            val thumbFile = File(imagePath)
            if (thumbFile.exists()) {
                thumbFile.exists()
            }
            val media = MediaMetadataRetriever().apply {
                setDataSource(videoPath)
            }
            val bitmap = media.frameAtTime
            media.release()
            BitmapUtil.writeBitmap(imagePath, bitmap, Bitmap.CompressFormat.JPEG, 100)
        }

    }

    private fun asyncFetchVideoInfo() {
        // 获取视频信息
        GlobalScope.launch(Dispatchers.Main) {
            val videoInfo = TXVideoInfoReader.getInstance().getVideoFileInfo(videoPath)
            bindVideoInfo(videoInfo)
        }
    }

    override fun onResume() {
        super.onResume()
        videoPreviewHelper.startPlay()
    }

    override fun onPause() {
        super.onPause()
        videoPreviewHelper.stopPlay()
    }

    private fun bindVideoInfo(videoInfo: TXVideoEditConstants.TXVideoInfo) {
        // Caps the preview end at 30100 ms, the same 30000 ms plus 100 ms tolerance that
        // startGenerateVideo applies.
        videoPreviewHelper.endTime = min(videoInfo.duration, 30_100L)
    }

    private fun initView() {
        // back press
        findViewById<TextView>(R.id.iconBack).setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.iconBack).setText(R.string.cancel)
        findViewById<TextView>(R.id.textConfirm).setOnClickListener { startGenerateVideo() }

        initVideoProgress()
    }

    private fun startGenerateVideo() {
        VideoLoadingProgressDialogHelper.showLoadingDialog(
            this,
            getString(R.string.start_cut_video),
            R.string.cut_video_progress
        )

        // output video file
        val timeStamp =
            SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(Date(System.currentTimeMillis()))
        videoOutputPath =
            FileManager.getVideoFolderPath() + File.separator + "video_cutter_" + timeStamp + ".mp4"
        // Preview stops before generation so the editor is not playing while it exports.
        videoPreviewHelper.stopPlay()


        mTXVideoEdit.setVideoGenerateListener(videoGenerateListener)

        videoPreviewHelper.let {
            val leftTime = it.startTime
            val rightTime = it.endTime
            val diffError = 100L
            // The window is at most 30000 ms plus a 100 ms tolerance, cut from its start. Example:
            // 5000..60000 gives an end of 35100 and a start of 5000; 10000..30000 stays as chosen.
            it.endTime = min(rightTime, leftTime + 30000L + diffError)

            // Because endTime was just capped at leftTime + 30100, this keeps leftTime unless it
            // is negative, in which case it becomes 0.
            it.startTime = max(max(leftTime, it.endTime - 30000L - diffError), 0L)

            YouYouLog.i(
                TAG,
                "video",
                "startGenerateVideo: startTime = ${it.startTime}, endTime=${it.endTime}"
            )
            mTXVideoEdit.setCutFromTime(it.startTime, it.endTime)
            mTXVideoEdit.generateVideo(0, videoOutputPath)
        }


    }

    /**
     * Runs on the main thread after generation succeeds. If no thumbnail comes back for the new
     * file, the dialog closes and this screen stays open.
     */
    private fun finishVideo(path: String) {
        GlobalScope.launch(Dispatchers.Main) {
            val file = VideoHelper.fetchVideoThumb(path)
            if (file.isNullOrEmpty()) {
                VideoLoadingProgressDialogHelper.dismissDialog()
                return@launch
            }
            YouYouLog.i(
                TAG,
                "video",
                "finishVideo: path = $file start=${videoPreviewHelper.startTime}  endTime=${videoPreviewHelper.endTime}"
            )

            VideoLoadingProgressDialogHelper.dismissDialog()
            // Passes the cut file and its length; for example, 5000..35100 gives 30100 ms.
            VideoEditActivity.createIntent(
                this@VideoCutterEditActivity,
                path,
                videoPreviewHelper.endTime - videoPreviewHelper.startTime
            ).start(this@VideoCutterEditActivity)
            // Closes the cutter so going back from the edit screen skips it.
            finish()
        }

    }

    private fun initVideoProgress() {
        // One thumbnail per 6 whole seconds, capped at 20. For example, 45000 ms gives 45 s and 7
        // thumbnails, while 200000 ms gives 33, which is capped to 20. Under 6000 ms gives 0.
        val videoDurationSecond = videoDuration / 1000
        val count = videoDurationSecond.toInt() / 6
        val thumbnailCount = min(count, videoMaxThumbCount)
        mTXVideoEdit.getThumbnail(thumbnailCount, 100, 100, true, thumbnailListener)
        // The view is told the full duration and count so it can lay out the strip before the
        // thumbnails arrive through thumbnailListener.
        findViewById<TCVideoEditView>(R.id.videoEditView).bindMediaInfo(
            videoDuration,
            thumbnailCount
        )
        findViewById<TCVideoEditView>(R.id.videoEditView).visibility = View.VISIBLE
        findViewById<TCVideoEditView>(R.id.videoEditView).setCutChangeListener(mCutChangeListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The dialog helper is called statically, so it is dismissed here in case the activity
        // dies mid-generation; the listener is detached before the player is released.
        VideoLoadingProgressDialogHelper.dismissDialog()
        findViewById<TCVideoEditView>(R.id.videoEditView).setCutChangeListener(null)
        videoPreviewHelper.releasePlayView()
    }

}
