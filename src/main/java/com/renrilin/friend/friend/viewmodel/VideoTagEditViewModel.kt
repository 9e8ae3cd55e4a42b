/*
 * Asks the server whether a video tag may be used and publishes the verdict through a LiveData:
 * true when the request succeeds, false after the failure message is shown as a toast.
 */
package com.renrilin.friend.friend.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import api.ApiExecutor

import com.renrilin.friend.common.result.Result
import com.renrilin.friend.friend.api.FriendApi
import com.renrilin.library.api.json.type.JsonToken
import com.renrilin.widget.MyToast

class VideoTagEditViewModel : ViewModel() {

    private val mVerifyStatus = MutableLiveData<Boolean>()

    /**
     * Returns the same mutable instance, so observers can also write to it.
     */
    val verifyStatus: MutableLiveData<Boolean>
        get() = mVerifyStatus

    /**
     * 验证标签是否可以用
     */
    fun verifyVideoTagValid(videoTag: String) {
        ApiExecutor
                .executeOnAsync<Result>(FriendApi.validVideoTag(videoTag),
                        object : JsonToken<Result>() {}.type)
                .set_success {
                    mVerifyStatus.value = true
                }.failureCallback {
                    MyToast.showMsg(it)
                    mVerifyStatus.value = false
                }
    }

}
