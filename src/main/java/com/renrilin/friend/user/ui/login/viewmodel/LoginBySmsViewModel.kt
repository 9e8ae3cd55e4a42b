/*
 * Runs third-party login and the phone-registration check, and reports their results and a loading
 * flag through LiveData. Each call sets showLoading to true before sending and clears it in its
 * success or failure callback, so a spinner follows the request. loginByThirdParty posts the
 * LoginData when bindStatus is 1 and otherwise raises bindPhoneNum. checkUserValid reports through
 * a Pair: true after any success, or false with the server message for registration-limit codes.
 */
package com.renrilin.friend.user.ui.login.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.util.Log
import api.ApiExecutor
import com.renrilin.friend.common.reqeust.ApiResultCode
import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.common.result.Result
import com.renrilin.friend.user.api.LoginData
import com.renrilin.friend.user.api.UserApi
import com.renrilin.friend.user.ui.login.helper.NoviceGuideHelper
import com.renrilin.library.api.FailureListener
import com.renrilin.library.api.json.type.JsonToken
import com.renrilin.widget.MyToast

class LoginBySmsViewModel : ViewModel() {

    /**
     * Posted only when bindStatus is 1, and never reset to null in this class.
     */
    val loginState = MutableLiveData<LoginData?>()
    /**
     * Set to true when bindStatus is anything other than 1, for example 0, which sends the UI to
     * the phone-binding step instead of finishing login.
     */
    val bindPhoneNum = MutableLiveData<Boolean?>()
    val showLoading = MutableLiveData<Boolean?>()
    /**
     * Pairs a result flag with a message: (true, "") after any successful check, or (false, server
     * message) for registration-limit codes. Other failures leave it unchanged.
     */
    val isUserValid = MutableLiveData<Pair<Boolean, String?>?>()

    /**
     * 三方登录
     */
    fun loginByThirdParty(accessToken: String?, openId: String?, unionId: String?, platForm: String) {
        // Raised before the request. Every success branch and the failure callback lower it again.
        showLoading.value = true
        ApiExecutor.executeOnAsync(
                UserApi.loginByThirdParty(accessToken, openId, unionId, platForm),
                object : JsonToken<DataResult<LoginData>>() {}.type)
                .set_success {
                    when (it) {
                        is LoginData -> {
                            Log.d("quinn", "success")
                            showLoading.value = false
                            NoviceGuideHelper.setNoviceGuide(it.noviceGuide)
                            if (it.bindStatus == 1) {
                                loginState.value = it
                            } else {
                                bindPhoneNum.value = true
                            }
                        }
                        is DataResult<*> -> {
                            val data = it.data as? LoginData
                            Log.d("quinn", "success")
                            // Cleared even when data is not a LoginData. In that case nothing else
                            // is posted, and observers see only the loading end.
                            showLoading.value = false
                            data?.apply {
                                NoviceGuideHelper.setNoviceGuide(noviceGuide)
                                if (bindStatus == 1) {
                                    loginState.value = this
                                } else {
                                    bindPhoneNum.value = true
                                }
                            }
                        }
                        else -> {
                            val data = it as? LoginData
                            Log.d("quinn", "success")
                            showLoading.value = false
                            data?.apply {
                                NoviceGuideHelper.setNoviceGuide(noviceGuide)
                                if (bindStatus == 1) {
                                    loginState.value = this
                                } else {
                                    bindPhoneNum.value = true
                                }
                            }
                        }
                    }
                }
                .failureCallback {
                    // The failure value is shown as a toast. loginState and bindPhoneNum keep
                    // their previous values.
                    showLoading.value = false
                    MyToast.showMsg(it)
                }
    }


    /**
     * 判断用户是否已经注册
     */
    fun checkUserValid(phoneNumber: String, shareUserId: Long?, areaCode: String? = null) {
        showLoading.value = true
        // A null or empty area code falls back to "86". For example, areaCode = "" sends "86",
        // while "1" is sent unchanged.
        ApiExecutor.executeOnAsync(UserApi.checkUserValid(phoneNumber, shareUserId, if (areaCode.isNullOrEmpty()) "86" else areaCode),
                object : JsonToken<Result>() {}.type)
                .set_success {
                    // All three branches do the same thing, so any success value counts as a
                    // passed check whatever its payload.
                    when (it) {
                        is Result -> {
                            showLoading.value = false
                            isUserValid.value = Pair(true,"")
                        }
                        is DataResult<*> -> {
                            showLoading.value = false
                            isUserValid.value = Pair(true,"")
                        }
                        else -> {
                            showLoading.value = false
                            isUserValid.value = Pair(true,"")
                        }
                    }
                }.failureCallback(object : FailureListener {
                    override fun failure(code: Int, msg: String?) {
                        showLoading.value = false
                        // Registration-limit codes go to isUserValid with the server message
                        // instead of a toast. Other codes only show a toast and leave isUserValid
                        // unchanged.
                        if (code == ApiResultCode.USER_REG_LIMIT || code == ApiResultCode.USER_REG_LIMIT_FROM) {
                            isUserValid.value = Pair(false, msg)
                        } else {
                            MyToast.showMsg(msg)
                        }
                    }
                })
    }

}
