/*
 * Holds a third-party platform's login token, ids and profile fields as mutable, nullable
 * properties, and implements Serializable. ChooseBirthdayViewModel reads these fields to choose
 * the app id and to build the finish-registration request.
 */
package com.renrilin.friend.user.ui.register.viewmodel

import java.io.Serializable

/**
 * 第三方登录的信息
 */

class ThirdPartyLoginInfo : Serializable {
    var accessToken: String? = null//第三方token
    var openId: String? = null//第三方openId
    var unionId: String? = null//第三方unionId
    var platform: String? = null//第三方平台
    var avatar: String? = null//第三方头像
    var nickname: String? = null//第三方昵称
    var sex: String? = null//第三方性别
    var address: String? = null//第三方地址

    constructor()

    /**
     * In this constructor only address is non-null, although the property itself stays nullable
     * and can later be set to null.
     */
    constructor(accessToken: String?, openId: String?, unionId: String?, platform: String?, avatar: String?, nickname: String?, sex: String?, address: String) {
        this.accessToken = accessToken
        this.openId = openId
        this.unionId = unionId
        this.platform = platform
        this.avatar = avatar
        this.nickname = nickname
        this.sex = sex
        this.address = address
    }
}
