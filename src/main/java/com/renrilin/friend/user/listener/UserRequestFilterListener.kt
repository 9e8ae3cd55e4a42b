/*
 * Reacts to server result codes that concern the user's session. Invalid-login and
 * disabled-account codes reset the login, and reset codes open the avatar/nickname page with the
 * matching edit sections. Each action runs only while a user is logged in, and every code, handled
 * or not, makes the method return false.
 */
package com.renrilin.friend.user.listener

import com.renrilin.friend.common.arouter.user.UserRouter
import com.renrilin.friend.common.filter.RequestFilterListener
import com.renrilin.friend.common.reqeust.ApiResultCode
import com.renrilin.friend.user.helper.UserLogoutHelper
import com.renrilin.friend.user.ui.login.UserInfoManager

object UserRequestFilterListener : RequestFilterListener {
    override fun filterRequestCode(code: Int?, message: String?): Boolean {
        val deal = false
        // Server codes: login no longer valid, or avatar / nickname must be submitted again
        when (code) {
            ApiResultCode.USER_INFO_INVALID,
            ApiResultCode.USER_DISABLED -> resetLogin()

            // The two flags choose which sections the page shows: avatar-only reset passes (true,
            // false) and nickname-only reset passes (false, true).
            ApiResultCode.USER_RESET_USER_INFO -> startUserInfoValidPage(true, true)
            ApiResultCode.USER_RESET_USER_AVATAR -> startUserInfoValidPage(true, false)
            ApiResultCode.USER_RESET_USER_NICKNAME -> startUserInfoValidPage(false, true)
        }
        return deal
    }

    /**
     * The isLogin guard means responses that arrive after the user is already logged out do not
     * trigger a second reset.
     */
    private fun resetLogin() {
        if (UserInfoManager.isLogin()) {
            UserLogoutHelper.resetLogin()
        }
    }

    /**
     * This does nothing when logged out, so a reset code seen without a session never opens the
     * page.
     */
    private fun startUserInfoValidPage(toUpdateAvatar: Boolean, toUpdateNickname: Boolean) {
        if (UserInfoManager.isLogin()) {
            UserRouter.goResetAvatarNicknamePage(toUpdateAvatar, toUpdateNickname)
        }
    }
}
