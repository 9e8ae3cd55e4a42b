/*
 * Opens the app's video recording, image-and-video capture and image editing screens, then passes
 * their results back through the one shared videoListener. Each start method replaces that
 * listener, so only the latest caller hears back. The listener is cleared when a result is
 * handled, on exit, or by releaseVideoListener. Other helpers grab a thumbnail frame from a video,
 * find the newest video in MediaStore, delete files named with a "temp_" prefix in the video
 * folder in the background, and play a muted preview in a VideoView.
 */
package com.renrilin.friend.video

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.provider.MediaStore
import android.widget.VideoView
import com.aliyun.vod.common.utils.BitmapUtil
import com.renrilin.friend.common.YouYouLog
import com.renrilin.friend.common.extension.start
import com.renrilin.friend.common.helper.FileManager
import com.renrilin.friend.video.event.ExitVideoEditEvent
import com.renrilin.friend.video.event.ExitVideoRecordEvent
import com.renrilin.friend.video.ui.ImageEditActivity
import com.renrilin.friend.video.ui.VideoAndImageActivity
import com.renrilin.friend.video.ui.VideoRecordActivity
import com.renrilin.friend.video.ui.dialog.VideoLoadingProgressDialogHelper
import com.renrilin.util.FileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 描述：视频录制辅助类
 */
object VideoHelper {

    private val TAG = VideoHelper::class.java.simpleName

    /**
     * 返回成功拍摄数据监听
     * 参数：视频路径、图片路径
     * 返回：是否处理完成，任务是否处理完成：异步任务可能需要再次确认任务是否已经完成，当收到 true 不再调度监听，否则一直生效，等待下次回调
     */
    var videoListener: ((videoPath: String?, imagePath: String?) -> Boolean?)? = null

    /**
     * 执行视频录制任务，包括拍照、拍视频
     * 参数：视频录制界面
     * 参数：视频路径，图片路径
     * 返回：是否任务处理完成，视频监听可能是异步处理过程，一次回调无法真正完成所有任务，需要再次二次回调
     */
    fun startVideoRecord(context: Context, callback: ((videoPath: String?, imagePath: String?) -> Boolean?)?) {
        // Setting videoListener on the next line replaces any listener left by an earlier start
        // call, so that earlier caller will no longer get results.
        Intent(context, VideoRecordActivity::class.java).start(context)
        // The wrapper stays registered until callback returns true. A null or false result keeps
        // it active, so a callback that returns false while async work is still running is called
        // again on the next result and can return true then.
        videoListener = { videoPath, imagePath ->

            YouYouLog.i(TAG, "video", "videoCallback videoPath=${videoPath} imagePath=${imagePath} ")

            val isHandled = callback?.invoke(videoPath, imagePath)
            if (isHandled == true) {
                videoListener = null
            }

            isHandled
        }
    }

    /**
     * 执行图片拍视频
     * 参数：视频录制界面
     * 参数：视频路径，图片路径
     */
    fun startImageVideoRecord(context: Context, callback: ((videoPath: String?, imagePath: String?) -> Unit)?) {
        Intent(context, VideoAndImageActivity::class.java).start(context)

        // This wrapper is one-shot, unlike the one in startVideoRecord. After the first result it
        // clears itself and returns true, whatever the callback did.
        videoListener = { videoPath, imagePath ->
            YouYouLog.i(TAG, "video", "imageCallback imagePath=${imagePath} ")
            callback?.invoke(videoPath, imagePath)
            videoListener = null
            true
        }
    }

    /**
     * 执行图片编辑任务，包括马赛克、画笔等功能
     * 参数：视频录制界面
     * 参数：图片路径
     */
    fun startImageEdit(context: Context, imagePath: String?, callback: ((imagePath: String?) -> Unit)?) {
        ImageEditActivity.createIntent(context, imagePath).start(context)

        // The lambda's imagePath parameter hides the function's imagePath argument, so callback
        // receives the path sent back by the edit screen, not the input path. videoPath is
        // ignored, and the listener is cleared before the callback runs.
        videoListener = { videoPath, imagePath ->
            YouYouLog.i(TAG, "video", "startImageEdit imagePath=${imagePath} ")
            videoListener = null
            callback?.invoke(imagePath)
            true
        }
    }

    /**
     * 退出视频录制：发布事件给界面，自动销毁界面
     */
    fun exitVideoEdit() {
        // Both exit events are posted so that any subscribed record or edit screen can close
        // itself. Clearing the listener afterwards stops a pending caller from getting a late
        // result.
        VideoLoadingProgressDialogHelper.dismissDialog()
        EventBus.getDefault().post(ExitVideoRecordEvent())
        EventBus.getDefault().post(ExitVideoEditEvent())
        videoListener = null
    }

    /**
     * 挂起：请求异步视频缩略图
     * 参数：视频地址
     * 返回：缩略图地址
     */
    suspend fun fetchVideoThumb(videoPath: String?): String? {
        return withContext(Dispatchers.Default) {
            // The timestamp goes down to milliseconds, so names differ per millisecond. Two calls
            // in the same millisecond would write to the same file.
            val time = SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(Date(System.currentTimeMillis()))
            val imgPath = "${FileManager.videoFolderPath}${File.separator}video_${time}.jpg"
            val bitmapFile = File(imgPath)
            if (bitmapFile.exists()) {
                bitmapFile.exists()
            }
            val retriever = MediaMetadataRetriever()
            // Any exception from setDataSource, frame extraction or writing, for example one
            // caused by a null or unreadable path, makes this return null instead of a path.
            return@withContext try {
                retriever.setDataSource(videoPath)
                val bitmap = retriever.getFrameAtTime()
                BitmapUtil.writeBitmap(imgPath, bitmap, Bitmap.CompressFormat.JPEG, 100)
                imgPath
            } catch (e: Exception) {
                e.printStackTrace()
                null
            } finally {
                // Runs on both success and failure, so the retriever's native resources are freed
                // every time.
                retriever.release()
            }
        }
    }

    /**
     * 删除视频录制已经失效的临时文件
     * 参数：视频路径，图片路径
     */
    fun deleteTempVideoOrImageOnAsync(videoPath: String?, imagePath: String?) {
        // With no known folder nothing is deleted. Otherwise a file is removed only if its path
        // starts with the folder and its short name starts with "temp_". For example, a
        // "temp_1.mp4" inside the folder is deleted, while "video_x.jpg" in the folder, or any
        // file elsewhere, is kept.
        val videoFolderPath = FileManager.videoFolderPath ?: return
        GlobalScope.launch {
            if (videoPath?.startsWith(videoFolderPath) == true) {
                val isTempVideoFile = FileUtils.getFileShortName(videoPath).startsWith("temp_")
                if (isTempVideoFile) {
                    FileUtils.delete(videoPath)
                }
            }
            if (imagePath?.startsWith(videoFolderPath) == true) {
                val isTempImageFile = FileUtils.getFileShortName(imagePath).startsWith("temp_")
                if (isTempImageFile) {
                    FileUtils.delete(imagePath)
                }
            }
        }
    }

    /**
     * 新开线程清理视频录制过程中已经失效的临时文件
     */
    fun clearTempVideoOrImageOnAsync() {
        // GlobalScope runs this work independently of any screen lifecycle, so it can keep going
        // after the caller is gone.
        GlobalScope.launch {
            val videoFolderFile = File(FileManager.videoFolderPath)
            if (!videoFolderFile.exists()) {
                return@launch
            }
            // listFiles is not recursive, so subfolders are never searched; a null listing ends
            // the job quietly.
            for (f in videoFolderFile.listFiles() ?: return@launch) {
                val isTempVideoFile = FileUtils.getFileShortName(f.path).startsWith("temp_")
                if (isTempVideoFile) {
                    FileUtils.delete(f.path)
                }
            }
        }
    }

    /**
     * 清理视频录制监听
     */
    fun releaseVideoListener() {
        videoListener = null
    }

    /**
     * 视频预览
     * 参数：预览控件，视频地址，是否重复播放（默认否）
     */
    fun videoPreview(videoView: VideoView, videoPath: String?, isRepeatPlay: Boolean = false) {
        // A null path leaves the view untouched, including any listeners set before.
        if (videoPath == null) {
            return
        }
        videoView.setVideoPath(videoPath)
        videoView.setOnPreparedListener {
            // Preview is always muted and starts as soon as preparation finishes.
            it.setVolume(0f,0f)
            it.start()
        }
        if (isRepeatPlay) {
            // Looping works by restarting on completion; without the flag the video plays once.
            videoView.setOnCompletionListener {
                it.start()
            }
        }
    }

    /**
     * 挂起：获取相机中的第一个视频
     * 参数：上下文
     * 返回：视频地址
     */
    suspend fun fetchCameraFirstVideo(context: Context?): String? {
        return withContext(Dispatchers.IO) {
            // A null context yields null without querying.
            context ?: return@withContext null
            val latestVideoColumns = arrayOf(MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA)
            var imageUri: String? = null
            val cursor = context.contentResolver?.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                latestVideoColumns, null, null, MediaStore.Video.VideoColumns.DATE_MODIFIED + " DESC"
            )
            if (cursor?.moveToFirst() == true) {
                val idColumnIndex = cursor.getColumnIndex(MediaStore.Video.Media._ID)
                val id = cursor.getInt(idColumnIndex)
                val dataColumnIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA)
                // Reads the DATA column, which holds a file path rather than a content URI. The
                // result stays null when the cursor is null or has no rows.
                imageUri = cursor.getString(dataColumnIndex)
            }
            cursor?.close()
            return@withContext imageUri
        }
    }
}
