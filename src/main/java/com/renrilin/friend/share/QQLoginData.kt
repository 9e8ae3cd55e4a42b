package com.renrilin.friend.share

class QQLoginData {
    /**
     * qq登录相关参数, openId, 唯一标识
     */
    var openId: String? = null
    /**
     * qq登录相关参数, accessToken, 授权令牌
     */
    var accessToken: String? = null
    /**
     * qq登录相关参数, accessToken 过期时间
     */
    var expiresIn: String? = null
    /**
     * The fields below are filled only by getUserInfo, never by login.
     */
    var nickname: String? = null
    var gender: String? = null
    var province: String? = null
    var city: String? = null
    var avatarUrl: String? = null
}
