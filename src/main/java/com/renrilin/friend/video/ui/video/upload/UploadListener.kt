/*
 * The callbacks that AliFileUpload forwards from the upload client, with progress given as a whole
 * percentage.
 */
package com.renrilin.friend.video.ui.video.upload

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo

/**
 * 视频上传回调
 */
interface UploadListener {

    fun uploadStart()

    fun uploadSuccess()

    fun uploadFailure(message: String)

    /**
     * 上传凭证过期，刷新后调用 AliFileUpload.resumeWithAuth 继续
     */
    fun uploadTokenExpired()

    /**
     * @param progress 百分比 0..100
     */
    fun onUploadProgress(info: UploadFileInfo, progress: Long)
}
