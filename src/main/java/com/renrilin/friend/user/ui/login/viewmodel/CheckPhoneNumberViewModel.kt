/*
 * Checks with the server whether a phone number may register, optionally naming a sharing user and
 * an area code, and publishes the answer as a flag paired with a message. Only two
 * registration-limit error codes produce a negative answer. Other failures show a toast and leave
 * the LiveData untouched.
 */
package com.renrilin.friend.user.ui.login.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import api.ApiExecutor
import com.renrilin.friend.common.reqeust.ApiResultCode
import com.renrilin.friend.common.result.Result
import com.renrilin.friend.user.api.UserApi
import com.renrilin.library.api.FailureListener
import com.renrilin.library.api.json.type.JsonToken
import com.renrilin.widget.MyToast

class CheckPhoneNumberViewModel : ViewModel() {

    val isUserValid = MutableLiveData<Pair<Boolean, String?>>()

    fun checkUserValid(phoneNumber: String, shareUserId: Long?, areaCode: String? = null) {
        // A null or empty area code falls back to "86". For example, "852" is passed through
        // unchanged.
        val areacodeStr = if (areaCode.isNullOrEmpty()) {
            "86"
        } else areaCode
        ApiExecutor.executeOnAsync(
            UserApi.checkUserValid(phoneNumber, shareUserId, areacodeStr),
            object : JsonToken<Result>() {}.type
        ).set_success {
            isUserValid.value = Pair(true, "")
        }.failureCallback(object : FailureListener {
            override fun failure(errcode: Int, errmsg: String?) {
                if (errcode == ApiResultCode.USER_REG_LIMIT || errcode == ApiResultCode.USER_REG_LIMIT_FROM) {
                    // these two codes mark the user as not valid; other failures are only toasted
                    isUserValid.value = Pair(false, errmsg)
                } else {
                    MyToast.showMsg(errmsg)
                }
            }
        })
    }


}
