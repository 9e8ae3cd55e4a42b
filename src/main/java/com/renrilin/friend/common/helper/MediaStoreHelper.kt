/*
 * Registers a video file in the MediaStore and asks the media scanner to pick it up, so it appears
 * in the system gallery. The File overload inserts first and then broadcasts; the String overload
 * only wraps the path.
 */
package com.renrilin.friend.common.helper

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import com.renrilin.friend.common.application.getAppContext
import java.io.File

object MediaStoreHelper {

    private val VIDEO_MIME_TYPE_MP4 = "video/mp4"

    public fun insertVideo(videoPath: String?) {
        if (videoPath == null) {
            return
        }

        // DATE_ADDED and DATE_MODIFIED get seconds while DATE_TAKEN gets milliseconds, so
        // 12,345,678 ms is stored as 12,345 and 12,345,678.
        val date = System.currentTimeMillis()
        val file = File(videoPath)
        val contentValues = ContentValues(2)
        // The MIME type is video/mp4 whatever the file's extension. The file name fills the title,
        // display name and bucket name.
        contentValues.put(MediaStore.Video.Media.MIME_TYPE, VIDEO_MIME_TYPE_MP4)
        contentValues.put(MediaStore.Video.Media.TITLE, file.name)
        contentValues.put(MediaStore.Video.Media.DISPLAY_NAME, file.name)
        contentValues.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, file.name)
        contentValues.put(MediaStore.Video.Media.DATA, videoPath)
        contentValues.put(MediaStore.Video.Media.DATE_ADDED, date / 1000)
        contentValues.put(MediaStore.Video.Media.DATE_MODIFIED, date / 1000)
        // File.length returns 0 for a missing file, so the row is still inserted with size 0.
        contentValues.put(MediaStore.Video.Media.SIZE, file.length())
        contentValues.put(MediaStore.Video.Media.DATE_TAKEN, date)
        getAppContext()
                .contentResolver
                .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues)
    }
    /**
     * 发送broadcast刷新系统图库
     */
    fun sendMediaScanFileBroadcast(filePath: String?) {
        if (filePath == null) {
            return
        }

        sendMediaScanFileBroadcast(File(filePath))
    }

    /**
     * 将视频文件存入MediaStore库并发送broadcast刷新系统图库
     */
    fun sendMediaScanFileBroadcast(file: File?) {
        if (file == null) {
            return
        }
        insertVideo(file.path)
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val uri = Uri.fromFile(file)
        intent.data = uri
        getAppContext().sendBroadcast(intent)

    }
}
