/*
 * Updates a shared loading dialog's text with upload percentages, formatting each value with the
 * string resource chosen at show time. showLoadingDialog installs the callback that the progress
 * methods use, so until it runs, and after dismissDialog, those methods change nothing on screen.
 * Intermediate values are clamped and posted to the main thread; start and end values are passed
 * through their own bounds directly.
 */
package com.renrilin.friend.video.ui.dialog

import android.content.Context
import android.os.Handler
import android.os.Looper

import com.renrilin.friend.common.widget.loading.LoadingDialog
import com.renrilin.friend.video.R

import kotlin.math.max
import kotlin.math.min

/**
 * 视频发布Loading进度处理
 */
object VideoLoadingProgressDialogHelper {
    private var videoMinProgresss = 10L
    private var videoMaxProgress = 94L

    var videoUploadProgress = 0L
    private val handler = Handler(Looper.getMainLooper())

    /**
     * 默认进度刷新模式text
     */
    private var formatTextRes: Int = R.string.upload_format
    private var uploadProgressCallback: ((Long)-> Unit)? = null

    fun showLoadingDialog(
        context: Context?,
        text: String?=null,
        textRes: Int = R.string.upload_format
    ) {
        context ?: return
        LoadingDialog.show(context, text)
        setFormatTextRes(textRes)
        // formatTextRes is read on each call, so a later setFormatTextRes changes the text of
        // following updates.
        uploadProgressCallback = {
            LoadingDialog.updateLoadingText(
                context.getString(
                    formatTextRes,
                    "$it%"
                )
            )
        }
    }

    fun setFormatTextRes(textRes: Int = R.string.upload_format) {
        this.formatTextRes = textRes
    }

    fun startUploadProgress(progress:Long) {
        // Reports at most the minimum: 3 shows 3%, 50 shows 10%.
        uploadProgressCallback?.invoke(min(progress, videoMinProgresss))
    }

    fun endUploadProgress(progress: Long){
        // Reports at least 100: 80 shows 100%.
        uploadProgressCallback?.invoke(max(100L, progress))
    }

    fun changeUploadProgress(progress: Long) {
        // Stored unclamped and at once, before the posted update runs.
        videoUploadProgress = progress
        handler.post {
            // Clamped to 10..94: 5 shows 10%, 50 shows 50%, 99 shows 94%.
            uploadProgressCallback?.invoke(max(min(progress, videoMaxProgress), videoMinProgresss))
        }
    }

    fun dismissDialog() {
        uploadProgressCallback = null
        LoadingDialog.dismissDialog()
    }
}
