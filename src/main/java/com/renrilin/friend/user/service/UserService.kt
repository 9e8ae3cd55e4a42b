/*
 * Exposes the user module's login state and profile to other modules through the IUserService
 * interface, found by its ARouter path. Almost every member forwards to UserInfoManager,
 * UserLogoutHelper or ShareUserBackHelper. The getters read the stored user info each time they
 * are called, so they return null when no user is stored or a nested field is missing. Logout,
 * clearing info and avatar updates change that same shared store, so later getter calls see the
 * result.
 */
package com.renrilin.friend.user.service

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.renrilin.friend.common.arouter.user.IUserService
import com.renrilin.friend.user.helper.ShareUserBackHelper
import com.renrilin.friend.user.helper.UserLogoutHelper
import com.renrilin.friend.user.ui.login.UserInfoManager

/**
 * Other modules obtain this implementation from ARouter by this path rather than constructing it.
 */
@Route(path = "/user/service/userService")
class UserService : IUserService {

    /**
     * Needs no setup, because all state lives in UserInfoManager.
     */
    override fun init(context: Context?) {
    }

    override fun exitUserLogin() {
        UserLogoutHelper.resetLogin()
    }

    override fun updateUserAvatar(avatar: String?) {
        // A null avatar is dropped rather than written to the stored profile.
        avatar?.let { UserInfoManager.updateUserAvatar(it) }
    }

    override fun getUserId(): Long? {
        return UserInfoManager.getUserInfo()?.userId
    }

    override fun getImToken(): String? {
        // Token and account id come from the nested yunxinAccount, so both are null if that object
        // is absent.
        return UserInfoManager.getUserInfo()?.yunxinAccount?.token
    }

    override fun getImAccount(): String? {
        return UserInfoManager.getUserInfo()?.yunxinAccount?.accId
    }

    override fun getUserAvatar(): String? {
        return UserInfoManager.getUserInfo()?.avatar
    }

    override fun getUserName(): String? {
        return UserInfoManager.getUserInfo()?.nickName
    }

    override fun getUserPhoneNum(): String? {
        return UserInfoManager.getUserInfo()?.phoneNum
    }

    override fun isLogin(): Boolean {
        return UserInfoManager.isLogin()
    }

    override fun clearUserInfo() {
        UserInfoManager.clearLoginUserInfo()
    }

    override fun shareUserInfoBack(avatar: String?, userId: Long?, nickname: String?, qrCode: String?, makeFriendType: Int?) {
        ShareUserBackHelper.setUserBackInfo(avatar, userId, nickname, qrCode, makeFriendType)
    }

    override fun isFirstLoginSuccess(): Boolean {
        return UserInfoManager.isFirstLoginSuccess()
    }

    override fun isHasShowLikeToast(): Boolean {
        return UserInfoManager.isHasShowLikeToast()
    }

    override fun setHasShowLikeToast(value: Boolean) {
        UserInfoManager.setHasShowLikeToast(value)
    }
}
