/*
 * Decides where to send the user after a login response. It first fills blank profile fields from
 * a cached UserInfo and then builds a new UserInfo from the result. State 3 saves the user and
 * opens the avatar and nickname reset page. A complete profile saves the user, sets the
 * first-login flag and opens the main page. In any other case the user id goes to QuestionHelper
 * and the nickname input screen starts.
 */
package com.renrilin.friend.user.ui.login.helper

import android.content.Context

import com.renrilin.friend.common.arouter.main.MainRouter
import com.renrilin.friend.common.arouter.user.UserRouter
import com.renrilin.friend.common.reqeust.ApiResultCode
import com.renrilin.friend.user.api.LoginData
import com.renrilin.friend.user.api.UserInfo
import com.renrilin.friend.user.helper.QuestionHelper
import com.renrilin.friend.user.ui.login.UserPreferences
import com.renrilin.friend.user.ui.register.InputNickNameActivity
import com.renrilin.friend.user.ui.register.viewmodel.ThirdPartyLoginInfo

object LoginHelper {

    fun jumpByLoginData(context: Context?, loginData: LoginData?, cacheLoginInfo: UserInfo, thirdPartyLoginInfo: ThirdPartyLoginInfo) {

        // If either value is null, nothing is saved and no page opens.
        if (context != null && loginData != null) {

            // These assignments change loginData itself, so the caller also sees the merged
            // values.
            if (loginData.nickName.isNullOrEmpty())
                loginData.nickName = cacheLoginInfo.nickName
            if (loginData.avatar.isNullOrEmpty())
                loginData.avatar = cacheLoginInfo.avatar
            // Sex 0 counts as unset. For example, a response sex of 0 with a cached sex of 2
            // becomes 2.
            if (loginData.sex == 0)
                loginData.sex = cacheLoginInfo.sex
            if (loginData.birthday.isNullOrEmpty())
                loginData.birthday = cacheLoginInfo.birthday

            // The phone number comes only from the cache, because the login response is not read
            // for it.
            val userInfo = UserInfo(
                cacheLoginInfo.phoneNum
                , loginData.userId
                , loginData.nickName
                , loginData.avatar
                , loginData.sex
                , loginData.birthday
                , loginData.cover
                , loginData.state
                , loginData.yunxinAccount)

            // State is checked before profileComplete, so state 3 opens the reset page even when
            // the profile is complete.
            if (loginData.state == 3) {
                UserPreferences.setLoginUserInfo(userInfo)
                var toUpdateAvatar = false
                var toUpdateNickname = false
                // Any other stateCode leaves both flags false, and the reset page still opens with
                // false and false.
                when (loginData.stateCode) {
                    ApiResultCode.USER_RESET_USER_INFO -> {
                        toUpdateAvatar = true
                        toUpdateNickname = true
                    }
                    ApiResultCode.USER_RESET_USER_AVATAR -> toUpdateAvatar = true
                    ApiResultCode.USER_RESET_USER_NICKNAME -> toUpdateNickname = true
                }
                UserRouter.goResetAvatarNicknamePage(toUpdateAvatar, toUpdateNickname)
            } else if (loginData.profileComplete == 1) {
                login(context, userInfo)
            } else {
                // The user id is stored before the nickname screen starts.
                QuestionHelper.setUseId(loginData.userId)
                InputNickNameActivity.startActivity(context, userInfo, thirdPartyLoginInfo)
            }

        }

    }

    private fun login(context: Context?, userInfo: UserInfo) {
        UserPreferences.setLoginUserInfo(userInfo)
        UserPreferences.isFristLoginSuccess = true
        MainRouter.goMainPage()
    }

}
