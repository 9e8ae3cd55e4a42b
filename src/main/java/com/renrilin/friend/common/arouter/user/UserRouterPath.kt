/*
 * Holds the ARouter paths for the user screens and the user provider. Each path begins with /user,
 * which ARouter takes as the route group, and resolves only when a target declares the identical
 * string.
 */
package com.renrilin.friend.common.arouter.user

object UserRouterPath {
    /**
     * user 模块
     */
    const val loginEntry = "/user/loginEntry"
    const val loginBySms = "/user/loginbysms"
    const val loginCommand = "/user/loginCommand"

    const val resetAvatarNickname = "/user/resetAvatarNickname"
    const val modifyInfoActivity = "/user/modify/ModifyInfo"
    const val setPasswordActivity = "/user/modify/SetPassword"
    const val webview = "/user/webview"

    /**
     * user service 模块
     */
    const val userService = "/user/service/userService"
}
