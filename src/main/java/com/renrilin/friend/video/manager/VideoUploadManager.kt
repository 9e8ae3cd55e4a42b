/*
 * Drives one video upload at a time. It fetches an upload token from the server, stores the token
 * fields on the VideoUpload record, hands the file to AliFileUpload, and then turns each listener
 * callback into a status or progress change on that record, saving it to the video database after
 * every change. uploadVideo must run first, since it sets the shared videoUpload, the success
 * callback and the cancel flag that the other methods read. The class also asks the media store to
 * scan a saved file and looks up a playback URL by id.
 */
package com.renrilin.friend.video.manager

import android.util.Log
import api.ApiExecutor
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo
import com.renrilin.friend.common.helper.MediaStoreHelper
import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.video.api.RefreshVideoToken
import com.renrilin.friend.video.api.VideoApi
import com.renrilin.friend.video.api.VideoTokenResult
import com.renrilin.friend.video.api.VideoUrl
import com.renrilin.friend.video.database.VideoDatabase
import com.renrilin.friend.video.database.VideoUpload
import com.renrilin.friend.video.database.VideoUploadStatus
import com.renrilin.friend.video.ui.video.upload.AliFileUpload
import com.renrilin.friend.video.ui.video.upload.UploadListener
import com.renrilin.library.api.json.type.JsonToken
import com.renrilin.util.FileUtils
import com.renrilin.widget.MyToast
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

open class VideoUploadManager: UploadListener {

    // 是否终止上传
    private var isCancelUpload = false

    // 上传成功监听
    private var uploadSuccess: ((VideoUpload?) -> Unit)? = null

    // 要上传的视频媒体
    var videoUpload: VideoUpload? = null

    /**
     * Built lazily on first use and shared by upload, resume, cancel and auth refresh, so all of
     * them act on the same upload session.
     */
    private val fileUpload by lazy { AliFileUpload() }

    // 通知媒体库扫描视频文件
    fun saveVideo(videoPath: String?) {
        videoPath?.let {
            MediaStoreHelper.sendMediaScanFileBroadcast(it)
        }
    }

    /**
     * Does nothing when videoUpload is null. The token request blocks, so it runs in a GlobalScope
     * coroutine. The record is saved with the token fields before uploading starts, and the cancel
     * flag is checked after the request returns, so a cancel during the wait stops the upload and
     * skips the failure status.
     */
    fun uploadVideo(videoUpload: VideoUpload?, uploadSuccess: ((VideoUpload?) -> Unit)? = null) {
        videoUpload?.let {
            this.uploadSuccess = uploadSuccess
            this.videoUpload = it
            this.isCancelUpload = false
            GlobalScope.launch {
                // 异步获取上传地址
                val videoToken = getVideoUploadAuth(it.videoPath)
                if (videoToken != null) {
                    it.videoId = videoToken.videoId
                    it.uploadAuth = videoToken.uploadAuth
                    it.uploadAddress = videoToken.uploadAddress
                    updateVideoUpload()
                    // 保存完后开始上传
                    if (!isCancelUpload) {
                        upload(it.videoPath, videoToken)
                    }
                } else if (!isCancelUpload) {
                    updateUploadStatus(VideoUploadStatus.FAILURE)
                }
            }
        }
    }

    // 获取上传凭证
    private fun getVideoUploadAuth(filePath: String?): VideoTokenResult? {
        // A null path gives null, which uploadVideo treats as a failed token request.
        filePath ?: return null
        val fileName = FileUtils.getFileName(filePath)
        val fileShortName = FileUtils.getFileShortName(filePath)
        val videoToken = VideoApi.getVideoToken(fileShortName, fileName)
        // Called synchronously on the coroutine's thread; result.data is null when the server
        // returns no token.
        val result = ApiExecutor.execute<DataResult<VideoTokenResult?>>(videoToken, object : JsonToken<DataResult<VideoTokenResult?>?>() {}.type)
        return result.data
    }

    // 上传
    private fun upload(filePath: String?, videoTokenResult: VideoTokenResult?) {
        Log.i("video:", "upload")
        fileUpload.uploadFile(filePath, videoTokenResult?.uploadAuth, videoTokenResult?.uploadAddress)
        fileUpload.setUploadListener(this)
        // Progress starts at 5 rather than 0, matching the lower bound clamped in
        // onUploadProgress. The save runs on the caller's thread.
        updateVideoProgress(5L)
    }

    // 恢复上传
    fun resumeUpload() {
        fileUpload.resumeUpload()
    }

    // 取消上传
    fun cancelUpload() {
        // Set before destroying the upload so that a pending token coroutine in uploadVideo sees
        // it and does not start the file upload.
        isCancelUpload = true

        fileUpload.destroyUpload()

        updateUploadStatus(VideoUploadStatus.CANCEL)
    }

    fun updateUploadStatus(uploadStatus: VideoUploadStatus) {
        videoUpload?.uploadStatus = uploadStatus.value
        // Unlike updateVideoProgress, the status save is done in a new coroutine rather than on
        // the caller's thread.
        updateVideoUploadOnAsync()
    }

    fun updateVideoProgress(progress: Long?) {
        // A null progress is stored as 0.
        videoUpload?.uploadProgress = progress ?: 0L
        updateVideoUpload()
    }

    // 异步更新视频上传媒体
    private fun updateVideoUploadOnAsync() {
        GlobalScope.launch {
            updateVideoUpload()
        }
    }

    // 更新视频上传媒体
    private fun updateVideoUpload() {
        videoUpload?.also {
            // The whole record is passed on each change, not only the changed field.
            VideoDatabase.getVideoDatabase().getVideoUploadDao().addVideoUpload(it)
        }
    }

    // 刷新视频上传凭证
    private fun refreshVideoUploadAuth() {
        val refreshVideoToken = VideoApi.refreshVideoToken(videoUpload?.videoId)
        ApiExecutor.executeOnAsync<DataResult<RefreshVideoToken?>>(refreshVideoToken, object : JsonToken<DataResult<RefreshVideoToken?>?>() {}.type).apply {
            set_success {
                // The success value may arrive bare or wrapped in DataResult, so both shapes are
                // accepted. Anything else gives null, which clears videoId and skips the resume.
                val result = when (it) {
                    is RefreshVideoToken -> {
                        it
                    }
                    is DataResult<*> -> {
                        it.data as? RefreshVideoToken
                    }
                    else -> {
                        null
                    }
                }
                // videoId is overwritten even when result is null.
                videoUpload?.videoId = result?.videoId
                result?.uploadAuth?.let {
                    fileUpload.resumeWithAuth(it)
                }
            }
            set_failure { _, message -> MyToast.showMsg(message) }
        }
    }

    // 获取视频地址
    fun getVideoUrl(id: Long, callback: (url: String?) -> Unit) {
        val query = VideoApi.getVideoUrl(id)
        ApiExecutor.executeOnAsync<DataResult<VideoUrl?>>(query, object : JsonToken<DataResult<VideoUrl?>?>() {}.type).apply {
            set_success {
                // Unwraps the same two shapes as the token refresh; any other shape passes a null
                // URL to the callback.
                val result = when (it) {
                    is VideoUrl -> {
                        it
                    }
                    is DataResult<*> -> {
                        it.data as? VideoUrl
                    }
                    else -> null
                }
                callback(result?.url)
            }
            // On failure the callback is never invoked; only a toast is shown.
            set_failure { _, message -> MyToast.showMsg(message) }
        }
    }

    // 上传开始
    override fun uploadStart() {
        Log.i("video:", "uploadStart")
        updateUploadStatus(VideoUploadStatus.START)
    }

    // 上传成功
    override fun uploadSuccess() {
        Log.i("video:", "uploadSuccess")
        updateUploadStatus(VideoUploadStatus.SUCCESS)
        // The SUCCESS save is still in flight when the callback runs, because updateUploadStatus
        // saves asynchronously.
        uploadSuccess?.invoke(videoUpload)
    }

    // 上传失败
    override fun uploadFailure(message: String) {
        updateUploadStatus(VideoUploadStatus.FAILURE)
    }

    // 凭证刷新
    override fun uploadTokenExpired() {
        // The refresh is asynchronous, and the upload continues only once resumeWithAuth receives
        // the new auth.
        refreshVideoUploadAuth()
    }

    // 进度监听
    override fun onUploadProgress(info: UploadFileInfo, progress: Long) {
        Log.i("video:", "onUploadProgress")
        // Clamped to 5..99, so 0 becomes 5 and 100 becomes 99; completion is marked only by the
        // SUCCESS status.
        updateVideoProgress(min(max(progress, 5), 99))
    }

    companion object {
        fun entryAppVideoUploadStatus() {
        }
    }

}
