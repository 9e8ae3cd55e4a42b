/*
 * Verifies a phone number and SMS code with the server, then publishes the result to observers
 * through two LiveData fields. loginByVerifyCode sends the request asynchronously. On success it
 * takes a LoginData from the success value, stores its novice-guide value, then posts it to
 * loginState. On failure, registration-limit codes go to registerErrorMsg; any other code shows a
 * toast and posts null to loginState.
 */
package com.renrilin.friend.user.ui.login.viewmodel

import android.arch.lifecycle.MutableLiveData
import api.ApiExecutor
import com.renrilin.friend.common.reqeust.ApiResultCode
import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.common.result.Result
import com.renrilin.friend.user.api.LoginData
import com.renrilin.friend.user.api.LoginType
import com.renrilin.friend.user.api.UserApi
import com.renrilin.friend.user.ui.login.helper.NoviceGuideHelper
import com.renrilin.library.api.FailureListener
import com.renrilin.widget.MyToast
import com.renrilin.library.api.json.type.JsonToken

class CheckVerifyCodeViewModel : BaseLoginViewModel() {

    /**
     * Holds the login data on success. It becomes null after any failure that is not a
     * registration-limit code, so observers must treat null as a failed attempt.
     */
    val loginState = MutableLiveData<LoginData?>()
    /**
     * Gets the server message only for the two registration-limit codes, and no toast is shown in
     * that case.
     */
    val registerErrorMsg = MutableLiveData<String?>()

    fun loginByVerifyCode(phoneNum: String, verifyCode: String, shareType: Int?, shareUserId: Long?) {
        ApiExecutor.executeOnAsync(
                UserApi.loginByVerifyCode(phoneNum, verifyCode, LoginType.VERIFYCODE.type, shareType, shareUserId),
                object : JsonToken<DataResult<LoginData>>() {}.type)
                .set_success {
                    when (it) {
                        is LoginData -> {
                            // Stores the novice-guide value before loginState is posted, so
                            // observers that react to the login already find it stored.
                            NoviceGuideHelper.setNoviceGuide(it.noviceGuide)
                            loginState.value = it
                        }
                        is DataResult<*> -> {
                            (it.data as? LoginData)?.apply {
                                NoviceGuideHelper.setNoviceGuide(noviceGuide)
                                loginState.value = this
                            }
                        }
                        else -> {
                            (it as? LoginData)?.apply {
                                NoviceGuideHelper.setNoviceGuide(noviceGuide)
                                loginState.value = this
                            }
                        }
                    }
                }
                .failureCallback(object : FailureListener {
                    override fun failure(code: Int, msg: String?) {
                        // These two codes are kept apart from ordinary failures so the UI can show
                        // the registration message instead of a generic toast.
                        if (code == ApiResultCode.USER_REG_LIMIT || code == ApiResultCode.USER_REG_LIMIT_FROM) {
                            registerErrorMsg.value = msg
                        } else {
                            MyToast.showMsg(msg)
                            loginState.value = null
                        }
                    }
                })
    }

    /**
     * 一次性订阅消息
     */
    fun disposableSubscribe(openId: String?, templateId: String?, scene:Int?) {
        // Nothing handles success or failure for this request, so its result is ignored.
        ApiExecutor.executeOnAsync(UserApi.disposableSubscribe(openId, templateId, scene),
                object : JsonToken<Result>() {}.type)
    }
}
