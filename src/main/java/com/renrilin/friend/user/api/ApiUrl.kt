/*
 * Relative paths, each starting with a slash, for the user module's server endpoints. Most sit
 * under /v1/user; the tag calls use /v1/video and the profile calls use /v1/profile.
 */
package com.renrilin.friend.user.api

// 此对象用于管理 user 模块的API接口路径
object ApiUrl {

    const val V1_DISPOSABLE_SUBSCRIBE = "/v1/user/disposableSubscribe"

    // 检查设备是否注册
    const val V1_CHECK_USER = "/v1/user/checkuser"

    // 登录接口
    const val V1_LOGIN = "/v1/user/login"

    // 添加标签
    const val V1_TAGS_SAVETAG = "/v1/video/savetag"

    // 获取标签
    const val V1_VIDEO_GETTAGS = "/v1/video/gettags"

    // 获取登录信息
    const val V1_PROFILE_GETINFO = "/v1/profile/getinfo"

    // 更改用户数据，
    const val V1_MODIFY_USER_INFO = "/v1/profile/update"

    // 用户初设或者重置密码
    const val V1_SET_PASSWORD = "/v1/user/resetpassword"

    // 发送验证码
    const val V1_USER_SENDCODE = "/v1/user/sendcode"

    // user登录
    const val V1_USER_LOGIN_INTERNAL = "/v1/user/loginexternal"

    // v1/user/captcha
    const val V1_USER_CAPTCHA = "/v1/user/captcha"

    // user登录校验
    const val V1_VERIFY_LOGIN_INTERNAL = "/v1/user/verifyexternal"

    // 通过文件自拍照校验个人人脸相似度
    const val V1_CHECK_USER_AVATAR = "/v1/user/checkavatar"
    const val V1_USER_FINISH_SIGN = "/v1/user/finishsign"


}
