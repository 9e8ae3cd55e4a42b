/*
 * Maps each app-level share target to the Umeng SDK's SHARE_MEDIA constant.
 */
package com.renrilin.friend.share

import com.umeng.socialize.bean.SHARE_MEDIA

enum class ShareMedia( var shareMedia: SHARE_MEDIA) {
    QZONE(SHARE_MEDIA.QZONE),   //QQ空间
    QQ(SHARE_MEDIA.QQ), //手机QQ
    WEIXIN(SHARE_MEDIA.WEIXIN), //微信
    WEIXIN_CIRCLE(SHARE_MEDIA.WEIXIN_CIRCLE)    //朋友圈
    }
