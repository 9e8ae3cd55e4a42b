/*
 * Checks with the backend whether a third-party login identity is already bound and whether an
 * avatar counts as a real person, and publishes the results through LiveData for an observing
 * screen. checkThirdPartyInfo reads the ids from the platform's info map. On success it either
 * toasts the server tip or posts the map and platform name to bindThirdPartyInfo.
 * checkUserAvatarIsRealPerson raises handleLoadingVisibility before its async call and lowers it
 * on success or failure. Both success handlers accept either the bare payload or a DataResult that
 * wraps it.
 */
package com.renrilin.friend.user.ui.register.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.content.Context

import api.ApiExecutor

import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.user.api.ApiConstant
import com.renrilin.friend.user.api.CheckUserAvatarData
import com.renrilin.friend.user.api.ThirdPartyBindResult
import com.renrilin.friend.user.api.UserApi
import com.renrilin.library.api.json.type.JsonToken
import com.renrilin.widget.MyToast

class CheckThirdPartyInfoBindViewModel : ViewModel() {

    /**
     * Receives the info map and platform name only when the identity is not yet bound (bindStatus
     * other than 1), so observers can continue binding with the same data.
     */
    val bindThirdPartyInfo = MutableLiveData<Pair<Map<String, String>, String>>()

    /**
     * True when the server's avatar flag equals ApiConstant.CODE_IS_REAL_PERSON_AVATAR, false for
     * any other value.
     */
    val bindUserAvatarIsRealPerson = MutableLiveData<Boolean>()

    /**
     * 处理loading是否显示
     */
    val handleLoadingVisibility = MutableLiveData<Boolean>()

    /**
     * 查询第三方信息是否绑定过
     */
    fun checkThirdPartyInfo(infoMap: Map<String, String>, platForm: String) {
        // An empty map sends no request and posts nothing.
        if (infoMap.isNotEmpty()) {
            // Keys are looked up as lowercase "openid" and "unionid"; a missing key passes null
            // into the request.
            val openId = infoMap["openid"]

            val unionId = infoMap["unionid"]

            ApiExecutor.executeOnAsync(
                    UserApi.checkThirdPartyBind(openId, unionId, platForm),
                    object : JsonToken<DataResult<ThirdPartyBindResult>>() {}.type
            ).set_success {
                when (it) {
                    is ThirdPartyBindResult -> {
                        // bindStatus 1 shows the server tip and posts nothing; any other value,
                        // such as 0 or 2, posts infoMap paired with platForm.
                        when (it.bindStatus) {
                            1 -> MyToast.showMsg(it.tips)
                            else -> bindThirdPartyInfo.value = infoMap to platForm
                        }
                    }
                    is DataResult<*> -> {
                        // A wrapper whose data is not a ThirdPartyBindResult, including null, is
                        // ignored without any message.
                        val data = it.data
                        if (data is ThirdPartyBindResult) {
                            when (data.bindStatus) {
                                1 -> MyToast.showMsg(data.tips)
                                else -> bindThirdPartyInfo.value = infoMap to platForm
                            }
                        }
                    }
                    is ThirdPartyBindResult -> {
                        when (it.bindStatus) {
                            1 -> MyToast.showMsg(it.tips)
                            else -> bindThirdPartyInfo.value = infoMap to platForm
                        }
                    }
                    else -> {

                    }
                }
            }
        }
    }

    /**
     * 查询用户头像是否是真人
     */
    fun checkUserAvatarIsRealPerson(context: Context?, avatarPath: String?) {
        // A null context skips the whole check, so the loading flag is never raised and nothing is
        // posted.
        context?.apply {
            handleLoadingVisibility.value = true

            ApiExecutor.executeOnAsync(
                    UserApi.checkUserAvatarIsRealPerson(avatarPath),
                    object : JsonToken<DataResult<CheckUserAvatarData>>() {}.type
            ).set_success {
                // Clearing the flag first hides the loader even when the response matches none of
                // the branches below.
                handleLoadingVisibility.value = false
                when (it) {
                    is CheckUserAvatarData -> {
                        handleLoadingVisibility.value = false
                        bindUserAvatarIsRealPerson.value = it.isRealPersonAvatar == ApiConstant.CODE_IS_REAL_PERSON_AVATAR
                    }
                    is DataResult<*> -> {
                        val data = it.data
                        if (data is CheckUserAvatarData) {
                            handleLoadingVisibility.value = false
                            bindUserAvatarIsRealPerson.value = data.isRealPersonAvatar == ApiConstant.CODE_IS_REAL_PERSON_AVATAR
                        }
                    }
                    is CheckUserAvatarData -> {
                        handleLoadingVisibility.value = false
                        bindUserAvatarIsRealPerson.value = it.isRealPersonAvatar == ApiConstant.CODE_IS_REAL_PERSON_AVATAR
                    }
                    else -> {

                    }
                }
            }.failureCallback {
                // On failure the loader is hidden and the error text is shown, and
                // bindUserAvatarIsRealPerson receives no value.
                handleLoadingVisibility.value = false
                MyToast.showMsg(it)
            }
        }
    }
}
