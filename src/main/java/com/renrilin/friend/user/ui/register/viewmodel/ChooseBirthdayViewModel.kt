/*
 * Completes registration by sending the user's chosen profile together with the third-party login
 * data, then publishes the returned login data. finishRegister raises showLoadingBar and maps the
 * platform name to an app id code before it delegates to finish, which runs the async request.
 * Every successful response deletes temp.jpg on external storage and hides the loader. When
 * LoginData is found, either directly or inside a DataResult, its novice-guide flag is stored
 * through NoviceGuideHelper before the data is posted to loginData. A failure hides the loader and
 * shows the message.
 */
package com.renrilin.friend.user.ui.register.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.os.Environment

import api.ApiExecutor

import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.user.api.LoginData
import com.renrilin.friend.user.api.UserApi
import com.renrilin.friend.user.api.UserInfo
import com.renrilin.friend.user.ui.login.helper.NoviceGuideHelper
import com.renrilin.library.api.json.type.JsonToken
import com.renrilin.widget.MyToast

import java.io.File

/**
 * 选择生日
 */

class ChooseBirthdayViewModel : ViewModel() {

    /**
     * The path is built from the external storage root when the view model is constructed, and
     * finish deletes this file after each successful response.
     */
    val file: File = File(Environment.getExternalStorageDirectory().absolutePath + File.separator + "temp.jpg")//保存在sd卡temp.jpg图片

    /**
     * 登录的数据
     */
    val loginData = MutableLiveData<LoginData>()

    /**
     * 自身用于显示加载框
     */
    val showLoadingBar = MutableLiveData<Boolean>()

    /**
     * 注册并登录
     */
    fun finishRegister(loginUserInfo: UserInfo, thirdPartyLoginInfo: ThirdPartyLoginInfo) {
        showLoadingBar.value = true
        // Matching is case-sensitive: "weixin" gives "1", "qq" gives "2", and anything else, such
        // as "WeiXin" or null, gives "".
        finish(thirdPartyLoginInfo, if (thirdPartyLoginInfo.platform.equals("weixin", ignoreCase = false)) {
            "1"//第三方登录， 1 is wechat,2 is qq
        } else {
            if (thirdPartyLoginInfo.platform.equals("qq", ignoreCase = false)) "2" else ""
        }, loginUserInfo)
    }

    /**
     * 注册并登录
     */
    private fun finish(thirdPartyLoginInfo: ThirdPartyLoginInfo, appId: String, loginUserInfo: UserInfo) {
        ApiExecutor.executeOnAsync(
                UserApi.finishRegister(thirdPartyLoginInfo.accessToken, thirdPartyLoginInfo.openId, thirdPartyLoginInfo.unionId, appId, loginUserInfo.sex, loginUserInfo.nickName, loginUserInfo.avatar, loginUserInfo.birthday, thirdPartyLoginInfo.avatar, thirdPartyLoginInfo.nickname, thirdPartyLoginInfo.sex, thirdPartyLoginInfo.address, loginUserInfo.isRealPersonAvatar),
                object : JsonToken<DataResult<LoginData>>() {}.type
        ).set_success {
            when (it) {
                is LoginData -> {
                    file.delete()
                    showLoadingBar.value = false
                    // The guide flag is stored before loginData is set, so observers that react to
                    // the login already see the flag.
                    NoviceGuideHelper.setNoviceGuide(it.noviceGuide)
                    loginData.value = it
                }
                is DataResult<*> -> {
                    file.delete()
                    showLoadingBar.value = false
                    // A DataResult that holds no LoginData still deletes the file and hides the
                    // loader, but it posts no login data.
                    val data = it.data
                    if (data is LoginData) {
                        NoviceGuideHelper.setNoviceGuide(data.noviceGuide)
                        loginData.value = data
                    }
                }
                is LoginData -> {
                    file.delete()
                    showLoadingBar.value = false
                    NoviceGuideHelper.setNoviceGuide(it.noviceGuide)
                    loginData.value = it
                }
                else -> {
                    // An unrecognised payload is cleaned up in the same way and leaves loginData
                    // unchanged.
                    file.delete()
                    showLoadingBar.value = false
                }
            }
        }.failureCallback { errorMsg ->
            showLoadingBar.value = false
            // The failure path does not delete temp.jpg.
            MyToast.showMsg(errorMsg)
        }
    }
}
