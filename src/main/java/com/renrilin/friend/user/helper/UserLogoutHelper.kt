/*
 * Puts the app into a logged-out state in a fixed order: it leaves chat, logs out of QQ, clears
 * the stored login info, and then opens the SMS login page.
 */
package com.renrilin.friend.user.helper

import com.alibaba.android.arouter.launcher.ARouter
import com.renrilin.friend.common.application.appContext
import com.renrilin.friend.common.arouter.message.IMessageProvider
import com.renrilin.friend.common.arouter.user.UserRouter
import com.renrilin.friend.share.QQOpenSdkManager
import com.renrilin.friend.user.ui.login.UserInfoManager

object UserLogoutHelper {
    fun resetLogin() {
        exitChat()
        QQOpenSdkManager.logoutQQ(appContext)
        UserInfoManager.clearLoginUserInfo()
        UserRouter.goLoginBySmsPage()
    }
    private fun exitChat() {
        // If no IMessageProvider is found, navigation yields null and the chat exit is skipped.
        ARouter.getInstance().navigation(IMessageProvider::class.java)?.let {
            it.exitChat()
        }
    }
}
