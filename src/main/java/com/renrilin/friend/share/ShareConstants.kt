package com.renrilin.friend.share

/**
 * QQ_APPID identifies the app in Tencent.createInstance in QQOpenSdkManager.init.
 */
object ShareConstants {
    const val UMENG_APPID = "YOUR_UMENG_APPID"  //友盟后台获取

    const val WECHAT_APPID = "YOUR_WECHAT_APPID" //微信开放平台申请的 APPID
    const val WECHAT_APPSECRET = "YOUR_WECHAT_APPSECRET" //微信开放平台申请的 APPSECRET
    const val WECHAT_TEMPLATEID = "YOUR_WECHAT_TEMPLATEID" //微信公众平台申请的消息模板id

    const val QQ_APPID = "YOUR_QQ_APPID" //QQ 开放平台申请的 API
    const val QQ_APPSECRET = "YOUR_QQ_APPSECRET" //QQ 开放平台申请的秘钥
}
