/*
 * Stores login state and user data in a private SharedPreferences store, exposed as properties of
 * one object that read and write keys directly. The store opens lazily with the application
 * context on first access. setLoginUserInfo and clearLoginInfo change the login flag and the
 * Gson-serialized user info together. Writes use apply, so they show up in later reads right away
 * and reach disk in the background.
 */
package com.renrilin.friend.user.ui.login

import android.content.Context

import com.google.gson.Gson
import com.renrilin.friend.common.application.getAppContext
import com.renrilin.friend.user.api.UserInfo

object UserPreferences {

    private const val SP_YOUYOU = "SP_YOUYOU"
    private const val MY_ALL_COIN = "MY_ALL_COIN"

    /**
     * The first property access opens the store, so the application context must be available by
     * then.
     */
    private val userPreferences by lazy {
        getAppContext().getSharedPreferences(SP_YOUYOU, Context.MODE_PRIVATE)
    }

    fun clearLoginInfo() {
        isLogin = false
        // Writing null stores the JSON text null, and the getter turns that back into null.
        userInfo = null

    }

    fun setLoginUserInfo(userInfo: UserInfo?) {
        isLogin = true
        this.userInfo = userInfo
    }

    /**
     * Kept as one JSON string, so each read builds a new UserInfo object and changing it does not
     * update the stored copy.
     */
    var userInfo: UserInfo?
        get() {
            val string = userPreferences.getString("LOGIN_USER_INFO", "")
            return if (string != null) {
                Gson().fromJson(string, UserInfo::class.java)
            } else null
        }
        set(userInfo) = userPreferences.edit().putString("LOGIN_USER_INFO", Gson().toJson(userInfo)).apply()

    /**
     * The setter is private, so only setLoginUserInfo and clearLoginInfo change this flag.
     */
    var isLogin: Boolean
        get() = userPreferences.getBoolean("IS_LOGIN", false)
        private set(isLogin) = userPreferences.edit().putBoolean("IS_LOGIN", isLogin).apply()


    fun setLoginPhoneNum(phoneNum: String?) {
        // A null number is ignored and the number saved before is kept.
        if (phoneNum != null) {
            userPreferences.edit().putString("LOGIN_PHONE_NUM", phoneNum).apply()
        }
    }

    val loginPhoneNum: String
        get() = userPreferences.getString("LOGIN_PHONE_NUM", "")

    var isFristLoginSuccess: Boolean
        get() = userPreferences.getBoolean("LOGIN_FRIST_SUCCESS", false)
        set(success) = userPreferences.edit().putBoolean("LOGIN_FRIST_SUCCESS", true).apply()
    var isHasShowLikeToast: Boolean
        get() = userPreferences.getBoolean("HAS_SHOW_LIKE_TOAST", false)
        set(success) = userPreferences.edit().putBoolean("HAS_SHOW_LIKE_TOAST", true).apply()

    /**
     * Reads 0f until a value has been saved.
     */
    var myAllCoin: Float
        get() = userPreferences.getFloat(MY_ALL_COIN, 0f)
        set(coinNumber) =userPreferences.edit().putFloat(MY_ALL_COIN, coinNumber).apply()

}
