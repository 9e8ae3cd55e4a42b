/*
 * Decodes the image at a path with DecodeImgThread and passes either the decoded text or a failure
 * signal to optional Kotlin lambdas.
 */
package com.renrilin.friend.zxing.helper

import com.google.zxing.Result
import com.renrilin.friend.zxing.decode.DecodeImgCallback
import com.renrilin.friend.zxing.decode.DecodeImgThread

object DecodeImageHelper {

    /**
     *  解码图片
     */
    fun decodeImage(
        path: String?,
        successCallback: ((String) -> Unit)? = null,
        failureCallback: (() -> Unit)? = null
    ) {
        val decodeThread = DecodeImgThread(path, object : DecodeImgCallback {
            //解码成功，回调
            override fun onImageDecodeSuccess(result: Result) {
                // Only the result text reaches the caller, and a null callback silently drops that
                // outcome.
                successCallback?.invoke(result.text)
            }

            //解码失败，回调
            override fun onImageDecodeFailed() {
                failureCallback?.invoke()
            }
        })
        decodeThread.run()
    }
}
