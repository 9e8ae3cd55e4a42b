/*
 * Reports either a decoded barcode result or a failure with no detail.
 */
package com.renrilin.friend.zxing.decode

import com.google.zxing.Result

/**
 * 图片解码结果回调
 */
interface DecodeImgCallback {
    fun onImageDecodeSuccess(result: Result)

    fun onImageDecodeFailed()
}
