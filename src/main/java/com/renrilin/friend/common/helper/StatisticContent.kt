/*
 * Defines the analytics events the app reports. Each constant pairs a Chinese description (mName)
 * with a short id, and StatisticsHelper.umengTrack sends only the id to Umeng, plus any optional
 * parameters. The ids are grouped by prefix: 0- for the first-install guide, 1- for the first
 * registration page and the registration flow, 2- for the tutorial, main- for the home screen and
 * share- for sharing.
 */
package com.renrilin.friend.common.helper

import java.io.Serializable

/**
 * Holds no state; it only namespaces the enum, so callers write StatisticContent.UmengEvent.X.
 */
class StatisticContent {

    /**
     * The id is the event key Umeng receives, so changing an id makes it count as a different
     * event; mName only describes the event.
     */
    enum class UmengEvent( val mName: String,  val id: String) : Serializable {

        /**
         * 引导新装
         */
        ADD("新安装引导，点击导入好友", "0-add"),
        REG("新安装引导，点击直接注册", "0-reg"),

        /**
         * 注册第一页
         */
        VER("注册第一页点击了\u00a0获取验证码", "1-ver"),
        WECHAT("注册第一页点击了\u00a0微信登录", "1-wechat"),
        QQ("注册第一页点击了\u00a0QQ登录", "1-qq"),

        /**
         * 注册引导流程
         * 手机号 -> 验证码 -> 昵称 -> 头像性别 -> 生日
         */

        // 手机号
        REG_MOBILE("注册引导流程\u00a0输入了手机号，点击获取验证码按钮", "1-reg-mobile"),
        // 验证码
        REG_VER("注册引导流程\u00a0输入了验证码，点击验证按钮", "1-reg-ver"),
        // 昵称
        REG_NICK("注册引导流程\u00a0输入昵称\u00a0点击下一步", "1-reg-nick"),
        // 头像性别
        REG_SEX("注册引导流程\u00a0头像、性别页面\u00a0点击下一步", "1-reg-sex"),
        // 生日
        REG_BIRTHDAY("注册引导流程\u00a0生日页面\u00a0点击下一步", "1-reg-birthday"),

        /**
         * 新手引导
         */
        TUTORIAL_WELCOME("新手引导第1步\u00a0点好的", "2-tutorial-welcome"),
        TUTORIAL_PASS_FRIEND_OK("新手引导第2步\u00a0检测到口令\u00a0点好的", "2-tutorial-pass-friend-ok"),
        TUTORIAL_PASS_FRIEND_INTRO("新手引导第2步\u00a0检测到口令\u00a0点去介绍他", "2-tutorial-pass-friend-intro"),
        TUTORIAL_PASS("新手引导第2步\u00a0未检测到口令\u00a0点好的", "2-tutorial-pass"),
        TUTORIAL_QRCODE_IMPORT("新手引导第2步\u00a0二维码引导\u00a0点导入二维码", "2-tutorial-qrcode-import"),
        TUTORIAL_QRCODE_OK("新手引导第2步\u00a0二维码引导\u00a0点好的", "2-tutorial-qrcode-ok"),
        TUTORIAL_INVITE_WECHAT("新手引导第3步\u00a0召集好友\u00a0点微信", "2-tutorial-invite-wechat"),
        TUTORIAL_INVITE_QQ("新手引导第3步\u00a0召集好友\u00a0点QQ", "2-tutorial-invite-qq"),
        TUTORIAL_INVITE_MOBILE("新手引导第3步\u00a0召集好友\u00a0点手机", "2-tutorial-invite-mobile"),
        TUTORIAL_INVITE_CANCEL("新手引导第3步\u00a0召集好友\u00a0点取消", "2-tutorial-invite-cancel"),

        /**
         * 主页
         */
        MAIN_WECHAT("主页底部\u00a0点微信", "main-wechat"),
        MAIN_QQ("主页底部\u00a0点QQ", "main-qq"),
        MAIN_MOBILE("主页底部\u00a0点手机", "main-mobile"),
        MAIN_POPUP_WECHAT("右上角弹出\u00a0点微信", "main-popup-wechat"),
        MAIN_POPUP_QQ("右上角弹出\u00a0点qq", "main-popup-qq"),
        MAIN_POPUP_MOBILE("右上角弹出\u00a0点手机", "main-popup-mobile"),
        MAIN_POPUP_ADD("右上角弹出\u00a0点导入好友", "main-popup-add"),


        /**
         * 口令分享
         */
        SHARE_PASS_QQ("分享口令到QQ", "share-pass-qq"),
        SHARE_PASS_WECHAT("分享口令到微信（如无法获得是否成功，那么拉起就算）", "share-pass-wechat"),
        SHARE_PASS_QZONE("分享口令到QQ空间", "share-pass-qzone"),
        SHARE_PASS_MOMENT("分享口令到朋友圈（如无法获得是否成功，那么拉起就算）", "share-pass-moment"),

        SHARE_QRCODE_QQ("分享二维码到QQ", "share-qrcode-qq"),
        SHARE_QRCODE_WECHAT("分享二维码到微信", "share-qrcode-wechat"),
        SHARE_QRCODE_QZONE("分享二维码到QQ空间", "share-qrcode-qzone"),
        SHARE_QRCODE_MOMENT("分享二维码到朋友圈（如无法获得是否成功，那么拉起就算）", "share-qrcode-moment")



    }
}
