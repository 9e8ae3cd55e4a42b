/*
 * Wraps the Tencent QQ SDK for login, logout and profile lookup, keeping one Tencent instance and
 * one QQLoginData that both flows write into. Calls need this order: init creates the instance,
 * loginQQ parses the token reply and stores it on that instance, and getUserInfo needs the
 * resulting valid session to add profile fields before handing back the same object.
 */
package com.renrilin.friend.share

import android.app.Activity
import android.content.Context
import com.tencent.connect.UserInfo
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import org.json.JSONObject

object QQOpenSdkManager {
    private val KEY_QQ_GENDER = "gender" //性别
    private val KEY_QQ_NICKNAME = "nickname" //呢称
    private val KEY_QQ_USER_AVATAR = "figureurl_qq" //用户头像
    private val KEY_QQ_PROVINCE = "province" //省
    private val KEY_QQ_CITY = "city" //市
    private val KEY_LOGIN_QQ_GET_BASE_INFO = "get_user_info" //QQ基础信息权限
    private val ERROR_CODE_CALLBACK_DATA_INVALID = -1 // QQ返回数据无效

    /**
     * Stays null until init runs; each public method checks or safe-calls it, so calls made before
     * init do nothing.
     */
    private var tencent: Tencent? = null
    /**
     * One shared instance that both parsers overwrite in place, so profile fields from an earlier
     * getUserInfo stay until the next one replaces them.
     */
    private var qqLoginData: QQLoginData? = QQLoginData()

    //初始化
    fun init(context: Context) {
        tencent = Tencent.createInstance(ShareConstants.QQ_APPID, context)
    }

    //QQ 登录
    fun loginQQ(activity: Activity, callback: LoginQQCallback) {
        // Only starts when no session is valid; if already logged in or not initialised, the
        // callback receives nothing at all.
        if (tencent != null && !tencent!!.isSessionValid) {
            callback.onStart()
            tencent?.login(activity, KEY_LOGIN_QQ_GET_BASE_INFO, object : IUiListener {
                // 登录成功回调
                override fun onComplete(any: Any?) {
                    parseQQLoginCallbackJson(any)
                    // Stores openId and token on the Tencent instance, whose session getUserInfo
                    // checks and whose qqToken it sends.
                    if (isQQCallbackDataValid(qqLoginData)) {
                        tencent?.openId = qqLoginData?.openId
                        tencent?.setAccessToken(qqLoginData?.accessToken, qqLoginData?.expiresIn)
                        callback.onComplete(qqLoginData)
                    } else {
                        // A reply missing openid or access_token is reported with code -1 and
                        // empty messages.
                        callback.onError(ERROR_CODE_CALLBACK_DATA_INVALID, "", "")
                    }

                }

                // 登录失败回调
                override fun onError(uiError: UiError?) {
                    callback.onError(uiError?.errorCode, uiError?.errorMessage, uiError?.errorDetail)
                }

                // 登录取消回调
                override fun onCancel() {
                    callback.onCancel()
                }
            })
        }
    }

    //QQ 退出登录
    fun logoutQQ(context: Context) {
        tencent?.logout(context)
    }

    /**
     * 获取QQ用户信息
     */
    fun getUserInfo(activity: Activity, callback: GetQQUserInfoCallback) {
        // Needs a valid session, normally from a successful loginQQ; otherwise it returns without
        // calling any callback method.
        if (tencent != null && tencent!!.isSessionValid) {
            callback.onStart()
            val userInfo = UserInfo(activity, tencent?.qqToken)
            userInfo.getUserInfo(object : IUiListener {
                override fun onComplete(data: Any?) {
                    parseQQUserInfoCallbackJson(data)
                    // Passes the shared object, so it carries both the token fields from login and
                    // the profile fields just parsed.
                    callback.onComplete(qqLoginData)
                }

                override fun onCancel() {
                    callback.onCancel()
                }

                override fun onError(uiError: UiError?) {
                    callback.onError(uiError?.errorCode, uiError?.errorMessage, uiError?.errorDetail)
                }
            })
        }
    }

    /**
     * False when the object is null or either field is null or empty, since isNullOrEmpty is true
     * for null.
     */
    internal fun isQQCallbackDataValid(qqLoginData: QQLoginData?): Boolean =
            !qqLoginData?.openId.isNullOrEmpty() && !qqLoginData?.accessToken.isNullOrEmpty()

    //解析 QQ 登录回调数据
    internal fun parseQQLoginCallbackJson(jsonObject: Any?) {
        // A payload that is not a JSONObject sets all three fields to null; getString throws
        // JSONException when a key is absent.
        val json = jsonObject as? JSONObject
        qqLoginData?.openId = json?.getString("openid")
        qqLoginData?.accessToken = json?.getString("access_token")
        qqLoginData?.expiresIn = json?.getString("expires_in")
    }

    //解析 QQ 用户信息回调数据
    internal fun parseQQUserInfoCallbackJson(jsonObject: Any?) {
        val json = jsonObject as? JSONObject
        // The avatar comes from figureurl_qq; as in login parsing, a non-JSON payload sets these
        // five fields to null.
        qqLoginData?.avatarUrl = json?.getString(KEY_QQ_USER_AVATAR)
        qqLoginData?.city = json?.getString(KEY_QQ_CITY)
        qqLoginData?.province = json?.getString(KEY_QQ_PROVINCE)
        qqLoginData?.gender = json?.getString(KEY_QQ_GENDER)
        qqLoginData?.nickname = json?.getString(KEY_QQ_NICKNAME)
    }
}
