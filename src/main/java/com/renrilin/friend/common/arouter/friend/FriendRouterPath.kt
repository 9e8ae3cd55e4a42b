/*
 * Lists the ARouter paths of the friend module that FriendRouter builds postcards from. Every path
 * starts with /friend/, which ARouter takes as the route group by default.
 */
package com.renrilin.friend.common.arouter.friend

/**
 * friendService and qrImageScan are not passed to any FriendRouter method. Each string must match
 * the path registered on its target.
 */
object FriendRouterPath {
    /**
     * 好友模块对外接口
     */
    const val friendService = "/friend/service"

    /**
     * 编辑介绍
     */
    const val introduceEdit = "/friend/introduceEdit"

    /**
     * 扫一扫
     */
    const val scanPage = "/friend/scanPage"

    /**
     * 二维码名片
     */
    const val myQrPage = "/friend/myQrPage"

    /**
     * 二维码登录
     */
    const val loginScanPage = "/friend/loginScanPage"

    /**
     * 主页
     */
    const val userHome = "/friend/userHome"

    /**
     * 交友信息详情
     */
    const val introduceDetail = "/friend/introduceDetail"

    /**
     * 编辑找人帖子
     */
    const val editFindPerson = "/friend/editFindPerson"

    /**
     * 找人详情
     */
    const val findPersonDetail = "/friend/findPersonDetail"

    /**
     * 2维码图片扫描
     */
    const val qrImageScan = "/friend/qrImageScan"
}
