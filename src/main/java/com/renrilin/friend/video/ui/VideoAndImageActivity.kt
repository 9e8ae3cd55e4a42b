/*
 * Turns the recording screen into a combined one where a tap takes a photo. A tap shows a loading
 * dialog and runs snapshotImage on the main thread. The snapshot callback stops the preview,
 * writes the bitmap to the video folder, closes the dialog and opens ImageEditActivity with the
 * saved file path.
 */
package com.renrilin.friend.video.ui

import android.graphics.Bitmap
import android.widget.TextView
import com.aliyun.vod.common.utils.BitmapUtil
import com.renrilin.friend.common.extension.start
import com.renrilin.friend.common.helper.FileManager
import com.renrilin.widget.LoadingProgressDialog
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VideoAndImageActivity : VideoRecordActivity() {

    override fun getMinDuration(): Int {
        return 1
    }

    override fun onProgressButtonClick() {
        LoadingProgressDialog.show(this)
        GlobalScope.launch(Dispatchers.Main) {
            snapshotImage()
        }
    }

    private fun snapshotImage() {
        snapshot { bitmap ->
            stopCameraPreview()
            // The millisecond-level timestamp keeps snapshots taken within the same second in
            // separate files.
            val dataTime = SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(Date(System.currentTimeMillis()))
            val destPath = FileManager.videoFolderPath + File.separator + "video_snapshot_" + dataTime + ".png"
            BitmapUtil.writeBitmap(destPath, bitmap, Bitmap.CompressFormat.JPEG, 100)
            LoadingProgressDialog.dismissDialog()
            ImageEditActivity.createIntent(this, destPath).start(this)
        }
    }

    override fun bindTextVideoHint(textVideoHint: TextView) {
        // The hint reads "tap to take a photo, hold to record".
        textVideoHint.text = "点击拍照，按住录像"
    }

    override fun hasSupportSingleClick(): Boolean {
        return true
    }
}
