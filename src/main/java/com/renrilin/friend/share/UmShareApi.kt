/*
 * Forwards an activity's onActivityResult to UMShareAPI so that Umeng share and auth callbacks can
 * be delivered.
 */
package com.renrilin.friend.share

import android.content.Context
import android.content.Intent
import com.umeng.socialize.UMShareAPI

object UmShareApi {
    fun onActivityResult(context: Context, requestCode: Int, resultCode: Int, data: Intent) {
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data)
    }
}
