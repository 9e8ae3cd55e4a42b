/*
 * Declares an ARouter IProvider whose scan reports back through callbacks, either a failure or
 * five nullable results.
 */
package com.renrilin.friend.common.arouter.friend

import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider

interface IQrImageScanService : IProvider {
    fun scan(
        activity: Activity?, failureCallback: (() -> Unit)?,
        scanSuccess: ((msg: String?, bitmapPath: String?, videoId: Long?, content: String?, gender: Int?) -> Unit)?
    )

    fun clear()
}
