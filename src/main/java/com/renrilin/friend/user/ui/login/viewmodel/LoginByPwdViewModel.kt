/*
 * Logs in with a phone number and password and publishes the resulting LoginData through
 * loginData. It reuses the verify-code login call, passing the password where the code would go
 * and tagging the request with LoginType.PASSWORD. On success it takes out the LoginData, stores
 * its novice-guide value, then posts it. On failure it only shows a toast.
 */
package com.renrilin.friend.user.ui.login.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import api.ApiExecutor
import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.user.api.LoginData
import com.renrilin.friend.user.api.LoginType
import com.renrilin.friend.user.api.UserApi
import com.renrilin.friend.user.ui.login.helper.NoviceGuideHelper
import com.renrilin.library.api.json.type.JsonToken
import com.renrilin.widget.MyToast

class LoginByPwdViewModel: ViewModel() {

    /**
     * Set only on success. A failed login leaves the previous value in place, so the toast is the
     * only sign of failure.
     */
    val loginData = MutableLiveData<LoginData?>()

    /**
     * 密码登录
     */
    fun loginByPassWord(phoneNum: String, passWord: String, shareType: Int?, shareUserID: Long?) {
        ApiExecutor
                .executeOnAsync(UserApi.loginByVerifyCode(phoneNum, passWord, LoginType.PASSWORD.type, shareType, shareUserID),
                        object : JsonToken<DataResult<LoginData>>() {}.type)
                .set_success {
                    when (it) {
                        is LoginData -> {
                            NoviceGuideHelper.setNoviceGuide(it.noviceGuide)
                            loginData.value = it
                        }
                        is DataResult<*> -> {
                            (it.data as? LoginData)?.apply {
                                NoviceGuideHelper.setNoviceGuide(noviceGuide)
                                loginData.value = this
                            }
                        }
                        else -> {
                            (it as? LoginData)?.apply {
                                NoviceGuideHelper.setNoviceGuide(noviceGuide)
                                loginData.value = this
                            }
                        }
                    }
                }
                .set_failure { code, msg ->  MyToast.showMsg(msg)}
    }
}
