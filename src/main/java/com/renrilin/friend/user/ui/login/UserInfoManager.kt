/*
 * A thin wrapper over UserPreferences for the logged-in user. Each update method reads the stored
 * UserInfo, changes one field and writes the whole object back; with no stored user, nothing
 * changes.
 */
package com.renrilin.friend.user.ui.login

import com.renrilin.friend.user.api.UserInfo

/**
 * 登录用户信息管理，数据保存在 UserPreferences 中
 */
object UserInfoManager {

    fun getUserInfo(): UserInfo? = UserPreferences.userInfo

    fun isLogin(): Boolean = UserPreferences.isLogin

    fun isFirstLoginSuccess(): Boolean = UserPreferences.isFristLoginSuccess

    fun isHasShowLikeToast(): Boolean = UserPreferences.isHasShowLikeToast

    fun setHasShowLikeToast(value: Boolean) {
        UserPreferences.isHasShowLikeToast = value
    }

    fun clearLoginUserInfo() {
        UserPreferences.clearLoginInfo()
    }

    fun updateNickName(nickName: String?) = updateUserInfo { it.nickName = nickName }

    fun updateSex(sex: Int?) = updateUserInfo { it.sex = sex }

    fun updateBirthday(birthday: String?) = updateUserInfo { it.birthday = birthday }

    fun updateUserAvatar(avatar: String?) = updateUserInfo { it.avatar = avatar }

    fun updateCover(cover: String?) = updateUserInfo { it.cover = cover }

    /**
     * 没有登录用户信息时不做修改
     */
    private fun updateUserInfo(update: (UserInfo) -> Unit) {
        val userInfo = UserPreferences.userInfo ?: return
        update(userInfo)
        // The object is assigned back to UserPreferences, so the change goes through its setter
        // rather than only mutating the object that was read.
        UserPreferences.userInfo = userInfo
    }
}
