/*
 * Opens user-module screens through ARouter, with routes from UserRouterPath and extras under
 * UserRouterKey names. The SMS login and command pages start a fresh task, which drops the
 * existing back stack. The avatar and nickname page only requests a new task.
 */
package com.renrilin.friend.common.arouter.user

import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter

object UserRouter {

    /**
     * 跳转 短信登录
     */
    fun goLoginBySmsPage(needCheckCommand: Boolean = false) {
        ARouter.getInstance()
            .build(UserRouterPath.loginBySms)
            .withBoolean(UserRouterKey.KEY_NEED_CHECK_COMMAND, needCheckCommand)
            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .navigation()
    }

    /**
     * 跳转 修改资料
     */
    fun goModifyInfoActivity() {
        ARouter.getInstance()
            .build(UserRouterPath.modifyInfoActivity)
            .navigation()
    }

    fun goSetPasswordActivity() {
        ARouter.getInstance()
            .build(UserRouterPath.setPasswordActivity)
            .navigation()
    }

    fun goWebView(url: String?, title: String? = null) {
        // A null url skips navigation entirely. A null title is still put, as a null string extra.
        url?.let {
            ARouter
                .getInstance()
                .build(UserRouterPath.webview)
                .withString(UserRouterKey.KEY_URL, it)
                .withString(UserRouterKey.KEY_TITLE, title)
                .navigation()
        }
    }

    /**
     * 跳转 暗号验证
     */
    fun goCommandActivity(avatar: String?, nickname: String?, userID: Long, makeFriendType: Int?) {
        ARouter.getInstance()
            .build(UserRouterPath.loginCommand)
            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .withString(UserRouterKey.KEY_USER_AVATAR, avatar)
            .withString(UserRouterKey.KEY_USER_NAME, nickname)
            .withLong(UserRouterKey.KEY_USER_ID, userID)
            .apply {
                // The make-friend type is added only when it is non-null. If it is null, the key
                // is absent rather than sent with a default value.
                makeFriendType?.let {
                    withInt(UserRouterKey.KEY_MAKE_FRIEND_TYPE, it)
                }
            }
            .navigation()
    }

    /**
     * 跳转 补充头像昵称页面
     * @param toUpdateAvatar 是否要修改头像
     * @param toUpdateNickname 是否要修改昵称
     */
    fun goResetAvatarNicknamePage(toUpdateAvatar: Boolean, toUpdateNickname: Boolean) {
        ARouter.getInstance()
            .build(UserRouterPath.resetAvatarNickname)
            .withBoolean(UserRouterKey.enableCheckCode, false)
            .withBoolean(UserRouterKey.UPDATE_AVATAR, toUpdateAvatar)
            .withBoolean(UserRouterKey.UPDATE_NICKNAME, toUpdateNickname)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .navigation()
    }
}
