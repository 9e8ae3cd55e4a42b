/*
 * Requests a verification code for a phone number, optionally passing a typed captcha, and turns
 * the reply into one of two LiveData outcomes: a captcha address to show, or a countdown in
 * seconds. Failures only raise a toast, and subclasses reuse this request and these fields.
 */
package com.renrilin.friend.user.ui.login.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import api.ApiExecutor
import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.user.api.GetVerifyCodeData
import com.renrilin.friend.user.api.UserApi
import com.renrilin.library.api.json.type.JsonToken
import com.renrilin.widget.MyToast

open class BaseLoginViewModel : ViewModel() {
    val captchaURl = MutableLiveData<String>()
    val countDownTime = MutableLiveData<Int?>()

    fun getVerifyCode(phoneNum: String, captchaCode: String?) {
        ApiExecutor.executeOnAsync(
            UserApi.getVerifyCode(phoneNum, captchaCode),
            object : JsonToken<DataResult<GetVerifyCodeData>>() {}.type
        ).set_success { data ->
            // A returned captcha is shown first; otherwise the countdown starts
            if (data is GetVerifyCodeData) {
                val captchaUrl = data.captcha
                if (!captchaUrl.isNullOrEmpty()) {
                    captchaURl.value = captchaUrl
                } else {
                    val countdownSeconds = data.countDownSeconds
                    // Null, zero or negative seconds post nothing, so observers see no countdown.
                    // For example, 60 posts 60, while null leaves the previous value in place.
                    if ((countdownSeconds ?: 0) > 0) {
                        countDownTime.value = countdownSeconds
                    }
                }
            } else if (data is DataResult<*>) {
                // The safe cast yields null for any other payload type, and in that case neither
                // LiveData is updated.
                val getVerifyCodeData = data.data as? GetVerifyCodeData
                val captchaUrl = getVerifyCodeData?.captcha
                if (!captchaUrl.isNullOrEmpty()) {
                    captchaURl.value = captchaUrl
                } else {
                    val countdownSeconds = getVerifyCodeData?.countDownSeconds
                    if ((countdownSeconds ?: 0) > 0) {
                        countDownTime.value = countdownSeconds
                    }
                }
            }
        }.set_failure { errcode, errmsg ->
            MyToast.showMsg(errmsg)
        }
    }
}
