/*
 * ARouter-registered scan service that creates one QrImageScanHelper per scan and forwards the
 * fields of its result to the caller.
 */
package com.renrilin.friend.friend.service

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.renrilin.friend.common.arouter.friend.IQrImageScanService
import com.renrilin.friend.friend.helper.QrImageScanHelper

@Route(path = "/friend/qrImageScan")
class QrImageScanService: IQrImageScanService {

    private var qrImageScanHelper: QrImageScanHelper? = null

    override fun init(context: Context?) {}

    override fun scan(activity: Activity?, failureCallback: (() -> Unit)?, scanSuccess: (( String?, String?,Long?, String?, Int?) -> Unit)?) {
        // Each scan replaces any previous helper, so clear() only reaches the latest one.
        qrImageScanHelper = QrImageScanHelper()
        qrImageScanHelper?.scan(activity, failureCallback, {
            // The helper is cleared before the caller receives avatar, nickname, userId, qrcode
            // and makeFriendType.
            qrImageScanHelper?.clear()
            scanSuccess?.invoke(it?.avatar, it?.nickname, it?.userId, it?.qrcode, it?.makeFriendType)
        })
    }

    override fun clear() {
        qrImageScanHelper?.clear()
    }

}
