/*
 * Writes a bitmap to a file as a JPEG at quality 100. It returns compress's own result, or false
 * for a null bitmap or when opening or writing the file throws. use closes the stream in every
 * case.
 */
package com.renrilin.friend.friend.helper

import android.graphics.Bitmap

import java.io.File
import java.io.FileOutputStream

object BitmapUtils {

    /**
     * 把图片以 JPEG 写入文件，写成功返回 true
     */
    fun bitmapToFile(bitmap: Bitmap?, file: File): Boolean {
        if (bitmap == null) return false
        return try {
            FileOutputStream(file).use {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
