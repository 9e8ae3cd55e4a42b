/*
 * Extends the verification-code flow with captcha handling. One request fetches a fresh captcha
 * image, and another submits the typed captcha through the same verify-code endpoint and reads
 * whether the server accepted it. A rejection both refreshes the captcha through
 * getCaptchaAgainUrl and shows the server's tips, so the user can retry without a separate reload
 * call.
 */
package com.renrilin.friend.user.ui.login.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.user.api.GetVerifyCodeData
import com.renrilin.friend.user.api.UserApi
import com.renrilin.library.api.json.type.JsonToken
import com.renrilin.widget.MyToast
import api.ApiExecutor

class CheckCaptchaViewModel : BaseLoginViewModel() {
    val getCaptchaAgainUrl = MutableLiveData<String>()
    /**
     * Only ever set to true, because a rejected captcha is reported through getCaptchaAgainUrl
     * instead.
     */
    val checkCaptchaSuccess = MutableLiveData<Boolean>()

    fun getCaptchaAgain(phoneNum: String) {
        ApiExecutor.executeOnAsync(
            UserApi.getCaptchaAgain(phoneNum),
            object : JsonToken<DataResult<GetVerifyCodeData>>() {}.type
        ).set_success { data ->
            if (data is GetVerifyCodeData) {
                getCaptchaAgainUrl.value = data.captcha
            } else if (data is DataResult<*>) {
                val getVerifyCodeData = data.data as? GetVerifyCodeData
                // A wrapped reply with no usable payload posts nothing, so the current captcha
                // stays on screen.
                if (getVerifyCodeData != null) {
                    getCaptchaAgainUrl.value = getVerifyCodeData.captcha
                }
            }
        }.set_failure { errcode, errmsg ->
            MyToast.showMsg(errmsg)
        }
    }

    fun checkCaptcha(phoneNum: String, captchaCode: String) {
        ApiExecutor.executeOnAsync(
            UserApi.getVerifyCode(phoneNum, captchaCode),
            object : JsonToken<DataResult<GetVerifyCodeData>>() {}.type
        ).set_success { data ->
            if (data is GetVerifyCodeData) {
                val captchaVerify = data.captchaVerify
                // Only a value of exactly 1 counts as accepted; null, 0 or any other number takes
                // the retry branch.
                if (captchaVerify != null && captchaVerify == 1) {
                    checkCaptchaSuccess.value = true
                } else {
                    // The rejection reply already carries the next captcha address, so it is
                    // posted here rather than fetched again with getCaptchaAgain.
                    getCaptchaAgainUrl.value = data.captcha
                    MyToast.showMsg(data.tips)
                }
            } else if (data is DataResult<*>) {
                val getVerifyCodeData = data.data as? GetVerifyCodeData
                if (getVerifyCodeData != null) {
                    val captchaVerify = getVerifyCodeData.captchaVerify
                    if (captchaVerify != null && captchaVerify == 1) {
                        checkCaptchaSuccess.value = true
                    } else {
                        getCaptchaAgainUrl.value = getVerifyCodeData.captcha
                        MyToast.showMsg(getVerifyCodeData.tips)
                    }
                }
            }
        }.set_failure { errcode, errmsg ->
            MyToast.showMsg(errmsg)
        }
    }

}
