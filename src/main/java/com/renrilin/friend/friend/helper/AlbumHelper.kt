/*
 * Saves a bitmap as a timestamped JPEG in a fixed subfolder of the public Pictures directory, once
 * write-storage permission is granted. On success it sends a media scan broadcast for the file and
 * passes the file to the optional callback. If the write fails it shows a failure alert, and if
 * permission is denied it shows a short toast.
 */
package com.renrilin.friend.friend.helper

import android.app.Activity
import android.graphics.Bitmap
import android.os.Environment
import android.widget.Toast

import com.yanzhenjie.permission.AndPermission
import com.renrilin.friend.common.helper.MediaStoreHelper
import com.renrilin.friend.friend.R
import com.renrilin.widget.PageAlert

import java.io.File

object AlbumHelper {
    private val JPEG_FILE_PREFIX = "IMG_"
    private val JPEG_FILE_SUFFIX = ".jpg"

    interface AlbumCallback {
        fun savePathFile(imageFile: File)
    }
    @JvmOverloads
    fun storeBitmapToAlbum(activity: Activity, bitmap: Bitmap?, callback: AlbumCallback? = null) {
        AndPermission.with(activity)
                .permission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted {
                    // The millisecond timestamp names the file, so 12345 gives IMG_12345.jpg, and
                    // saves in the same millisecond would target one path.
                    val timeStamp = System.currentTimeMillis()
                    val imageFileName = JPEG_FILE_PREFIX + timeStamp + JPEG_FILE_SUFFIX

                    val albumDir = File(
                            Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES).absolutePath
                                    + File.separator + "友友"
                    )

                    if (!albumDir.exists()) {
                        albumDir.mkdirs()
                    }

                    val file = File(albumDir, imageFileName)

                    val isSuccess = BitmapUtils.bitmapToFile(bitmap, file)
                    if (isSuccess) {
                        MediaStoreHelper.sendMediaScanFileBroadcast(file)
                        callback?.savePathFile(file)
                    } else {
                        PageAlert.showMsg(activity, R.string.toast_image_download_failed)
                    }
                }
                .onDenied { Toast.makeText(activity, "请允许读写相册内容", Toast.LENGTH_SHORT).show() }
                .start()
    }
}
