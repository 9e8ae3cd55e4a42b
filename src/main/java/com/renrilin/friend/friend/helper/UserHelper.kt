package com.renrilin.friend.friend.helper

import com.alibaba.android.arouter.launcher.ARouter
import com.renrilin.friend.common.arouter.user.IUserService

/**
 * Gets the user service through ARouter and returns its id, or null without one.
 */
object UserHelper {

    fun getUserId(): Long? {
        val userService = ARouter.getInstance().navigation(IUserService::class.java)
        return userService?.getUserId()
    }
}
