/*
 * Uploads one local video file with the VOD upload client, using an upload address and credential
 * given by the caller. Each uploadFile call discards any earlier client and builds a new one. Its
 * callback forwards start, success, failure, progress and token expiry to the UploadListener,
 * which is read at the moment each callback fires. resumeUpload and resumeWithAuth act on the
 * current client.
 */
package com.renrilin.friend.video.ui.video.upload

import com.alibaba.sdk.android.vod.upload.VODUploadCallback
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo
import com.alibaba.sdk.android.vod.upload.model.VodInfo
import com.renrilin.friend.common.application.appContext

/**
 * 阿里云点播上传：用服务端下发的上传地址和凭证上传一个视频文件
 */
class AliFileUpload {

    private var uploadListener: UploadListener? = null

    private var uploader: VODUploadClientImpl? = null

    fun setUploadListener(listener: UploadListener) {
        uploadListener = listener
    }

    fun uploadFile(filePath: String?, uploadAuth: String?, uploadAddress: String?) {
        if (filePath == null) {
            // A null path reports failure at once, without creating a client.
            uploadListener?.uploadFailure("file path is null")
            return
        }
        // Stops and discards any earlier client so only one upload runs per instance.
        destroyUpload()
        val client = VODUploadClientImpl(appContext)
        uploader = client
        client.init(object : VODUploadCallback() {
            override fun onUploadStarted(info: UploadFileInfo) {
                // The address and credential are attached to the file when its upload starts.
                client.setUploadAuthAndAddress(info, uploadAuth, uploadAddress)
                uploadListener?.uploadStart()
            }

            override fun onUploadSucceed(info: UploadFileInfo) {
                uploadListener?.uploadSuccess()
            }

            override fun onUploadFailed(info: UploadFileInfo, code: String?, message: String?) {
                // Uses the message first, then the code, then an empty string.
                uploadListener?.uploadFailure(message ?: code ?: "")
            }

            override fun onUploadProgress(info: UploadFileInfo, uploadedSize: Long, totalSize: Long) {
                // A whole percent: 512 of 2048 bytes gives 25, and a total of 0 gives 0.
                val progress = if (totalSize > 0) uploadedSize * 100 / totalSize else 0
                uploadListener?.onUploadProgress(info, progress)
            }

            override fun onUploadTokenExpired() {
                uploadListener?.uploadTokenExpired()
            }
        })
        client.addFile(filePath, VodInfo())
        client.start()
    }

    fun resumeUpload() {
        uploader?.resume()
    }

    fun resumeWithAuth(auth: String) {
        uploader?.resumeWithAuth(auth)
    }

    /**
     * Stops and clears the current client; does nothing when there is none.
     */
    fun destroyUpload() {
        uploader?.stop()
        uploader?.clearFiles()
        uploader = null
    }
}
