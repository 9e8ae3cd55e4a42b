/*
 * Declares the ARouter provider contract for the signed-in user. It covers login checks, nullable
 * profile and IM credential getters, logout and clearing, a like-toast shown flag, and profile
 * updates.
 */
package com.renrilin.friend.common.arouter.user

import com.alibaba.android.arouter.facade.template.IProvider

interface IUserService : IProvider {

    fun isLogin(): Boolean

    fun isFirstLoginSuccess(): Boolean

    fun getUserId(): Long?

    fun getUserName(): String?

    fun getUserPhoneNum(): String?

    fun getImAccount(): String?

    fun getImToken(): String?

    fun getUserAvatar() : String?

    fun exitUserLogin()

    fun clearUserInfo()

    fun isHasShowLikeToast(): Boolean

    fun setHasShowLikeToast(value: Boolean)

    fun shareUserInfoBack(avatar: String?, userId: Long?, nickname: String?, qrCode: String?, makeFriendType: Int?)

    fun updateUserAvatar(avatar: String?)
}
