package com.renrilin.friend.share.appinit

import android.app.Application
import com.renrilin.friend.share.QQOpenSdkManager
import com.renrilin.friend.share.ShareConstants
import com.umeng.socialize.PlatformConfig

/**
 * 分享模块初始化：微信和 QQ 的平台配置、QQ 互联 SDK。
 * Common, user and friend inits all call it; only the first call does the work.
 */
object ShareApplicationInit {

    private var isInit = false

    fun init(application: Application, isDebug: Boolean) {
        if (isInit) {
            return
        }
        PlatformConfig.setWeixin(ShareConstants.WECHAT_APPID, ShareConstants.WECHAT_APPSECRET)
        PlatformConfig.setQQZone(ShareConstants.QQ_APPID, ShareConstants.QQ_APPSECRET)
        QQOpenSdkManager.init(application)
        isInit = true
    }
}
