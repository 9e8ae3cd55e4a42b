/*
 * Reads an image file, shrinks it if it is large, and looks for a barcode in its pixels with
 * ZXing's MultiFormatReader. run() calls decode() and reports the outcome through the callback on
 * the thread running run(). An exception or a null result becomes onImageDecodeFailed. decode()
 * reads the file twice: first for its size alone, then for pixels at the chosen sample size.
 */
package com.renrilin.friend.zxing.decode

import android.graphics.BitmapFactory
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.GlobalHistogramBinarizer
import com.google.zxing.common.HybridBinarizer

import java.io.FileInputStream

/**
 * 从图片文件中解析二维码
 */
class DecodeImgThread(private val imgPath: String?, private val callback: DecodeImgCallback) : Thread() {

    override fun run() {
        val result = try {
            decode()
        } catch (e: Exception) {
            null
        }
        if (result != null) {
            callback.onImageDecodeSuccess(result)
        } else {
            callback.onImageDecodeFailed()
        }
    }

    private fun decode(): com.google.zxing.Result? {
        if (imgPath.isNullOrEmpty()) return null
        // 先读尺寸，大图按 2 的幂缩小到边长不超过 MAX_SIDE，避免占用过多内存
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        decodeFile(imgPath, options)
        var sampleSize = 1
        // Halving stops once both sides fit, using integer division: a 4000x3000 image stops at 4
        // (1000x750), and a width of 2161 stops at 2.
        while (options.outWidth / sampleSize > MAX_SIDE || options.outHeight / sampleSize > MAX_SIDE) {
            sampleSize *= 2
        }
        options.inJustDecodeBounds = false
        options.inSampleSize = sampleSize
        val bitmap = decodeFile(imgPath, options) ?: return null
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        // The pixels are already copied into the IntArray, so the luminance source no longer uses
        // the bitmap.
        bitmap.recycle()
        val reader = MultiFormatReader()
        reader.setHints(mapOf(DecodeHintType.TRY_HARDER to true, DecodeHintType.CHARACTER_SET to "UTF-8"))
        return try {
            reader.decodeWithState(BinaryBitmap(HybridBinarizer(source)))
        } catch (e: Exception) {
            // This is a second pass with the other binarizer; if it throws as well, run() turns
            // the exception into a failure.
            reader.decodeWithState(BinaryBitmap(GlobalHistogramBinarizer(source)))
        }
    }

    private fun decodeFile(path: String, options: BitmapFactory.Options) =
            FileInputStream(path).use { BitmapFactory.decodeStream(it, null, options) }

    companion object {
        private const val MAX_SIDE = 1080
    }
}
