/*
 * Backs the profile-editing screen: each public method builds a request through UserApi, runs it
 * with ApiExecutor.executeOnAsync, and writes the outcome into MutableLiveData fields that the
 * screen observes. The success handlers accept the decoded payload either directly or wrapped in a
 * DataResult, unwrapping it with a safe cast, so a payload of another type leaves the observed
 * fields unchanged. modifyUserInfo and checkUserAvatarIsRealPerson share handleLoadingVisibility,
 * setting it before their request and clearing it in their callbacks. modifyUserInfo also pushes
 * the changed fields into UserInfoManager before publishing the new profile.
 */
package com.renrilin.friend.user.ui.modify.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.content.Context

import api.ApiExecutor

import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.common.result.Result
import com.renrilin.friend.user.api.ApiConstant
import com.renrilin.friend.user.api.CheckUserAvatarData
import com.renrilin.friend.user.api.UserApi
import com.renrilin.friend.user.api.UserInfo
import com.renrilin.friend.user.ui.login.UserInfoManager
import com.renrilin.library.api.json.type.JsonToken
import com.renrilin.widget.MyToast

import java.io.File

class ModifyInfoViewModel : ViewModel() {

    /**
     * Holds the profile returned by modifyUserInfo and is set to null when that request fails, so
     * observers must handle null.
     */
    val userInfo = MutableLiveData<UserInfo>()

    /**
     * Written only by getLoginInfo with the server's current profile; unlike userInfo, it is not
     * cleared on failure.
     */
    val newestUserInfo = MutableLiveData<UserInfo>()

    /**
     * Set to true by setPassword on any success callback, whatever the payload; nothing here sets
     * it to false.
     */
    val isSetPassword = MutableLiveData<Boolean>()

    /**
     * True when the server's isRealPersonAvatar equals ApiConstant.CODE_IS_REAL_PERSON_AVATAR. It
     * is written by checkUserAvatarIsRealPerson, and by modifyUserInfo when an icon argument was
     * passed.
     */
    val bindCheckUserAvatarIsRealPerson = MutableLiveData<Boolean>()
    /**
     * true:执行显示加载
     * false:执行隐藏加载
     */
    val handleLoadingVisibility = MutableLiveData<Boolean>()

    /**
     * 修改用户个人信息
     */
    fun modifyUserInfo(nickName: String?,
                       sex: Int?,
                       birthday: String?,
                       userIconFile: String?,
                       backgroundImgFile: String?,
                       needShowLoading: Boolean? = false) {
        // Only a local path becomes a File to upload. A value beginning "http:" or "https:" is
        // already hosted, so it yields null, as does a null input. For example, "/sdcard/a.png"
        // becomes File("/sdcard/a.png"), while a string starting "https:" becomes null.
        val iconFile = if (userIconFile?.startsWith("http:") != true && userIconFile?.startsWith("https:") != true) {
            if (userIconFile == null) {
                null
            } else {
                File(userIconFile)
            }
        } else {
            null
        }

        // Same rule as iconFile, applied to the background image.
        val imgFile = if (backgroundImgFile?.startsWith("http:") != true && backgroundImgFile?.startsWith("https:") != true) {
            if (backgroundImgFile == null) {
                null
            } else {
                File(backgroundImgFile)
            }
        } else {
            null
        }

        // The default is false, so callers that omit the argument leave loading hidden; a null
        // argument posts null to observers.
        handleLoadingVisibility.value = needShowLoading

        val apiRequest = UserApi.modifyUserInfo(nickName, sex, birthday, iconFile, imgFile)

        // The JsonToken subclass captures DataResult<UserInfo> as a Type for the executor to
        // decode with; the success lambda still checks for a bare UserInfo, a DataResult wrapper
        // and any other value.
        ApiExecutor.executeOnAsync(apiRequest, object : JsonToken<DataResult<UserInfo>>() {}.type)
                .set_success {
                    when (it) {
                        is UserInfo -> {
                            handleLoadingVisibility.value = false
                            // Only the fields the caller asked to change are written to
                            // UserInfoManager, and the values come from the server response, not
                            // from the arguments. The avatar check uses the original userIconFile
                            // string, so a remote URL that produced no upload still refreshes the
                            // avatar and the real-person flag.
                            if (nickName != null) {
                                UserInfoManager.updateNickName(it.nickName)
                            }
                            if (sex != null) {
                                UserInfoManager.updateSex(it.sex)
                            }
                            if (birthday != null) {
                                UserInfoManager.updateBirthday(it.birthday)
                            }
                            if (userIconFile != null) {
                                UserInfoManager.updateUserAvatar(it.avatar)
                                bindCheckUserAvatarIsRealPerson.value = it.isRealPersonAvatar == ApiConstant.CODE_IS_REAL_PERSON_AVATAR
                            }
                            if (backgroundImgFile != null) {
                                UserInfoManager.updateCover(it.cover)
                            }
                            userInfo.value = it
                        }
                        is DataResult<*> -> {
                            // Wrapped form: if data is not a UserInfo, loading is hidden but
                            // neither UserInfoManager nor userInfo is updated.
                            val user = it.data as? UserInfo
                            handleLoadingVisibility.value = false
                            user?.let { info ->
                                if (nickName != null) {
                                    UserInfoManager.updateNickName(info.nickName)
                                }
                                if (sex != null) {
                                    UserInfoManager.updateSex(info.sex)
                                }
                                if (birthday != null) {
                                    UserInfoManager.updateBirthday(info.birthday)
                                }
                                if (userIconFile != null) {
                                    UserInfoManager.updateUserAvatar(info.avatar)
                                    bindCheckUserAvatarIsRealPerson.value = info.isRealPersonAvatar == ApiConstant.CODE_IS_REAL_PERSON_AVATAR
                                }
                                if (backgroundImgFile != null) {
                                    UserInfoManager.updateCover(info.cover)
                                }
                                userInfo.value = info
                            }
                        }
                        else -> {
                            // Fallback for any other payload; it applies the same updates only if
                            // the value casts to UserInfo.
                            val user = it as? UserInfo
                            handleLoadingVisibility.value = false
                            user?.let { info ->
                                if (nickName != null) {
                                    UserInfoManager.updateNickName(info.nickName)
                                }
                                if (sex != null) {
                                    UserInfoManager.updateSex(info.sex)
                                }
                                if (birthday != null) {
                                    UserInfoManager.updateBirthday(info.birthday)
                                }
                                if (userIconFile != null) {
                                    UserInfoManager.updateUserAvatar(info.avatar)
                                    bindCheckUserAvatarIsRealPerson.value = info.isRealPersonAvatar == ApiConstant.CODE_IS_REAL_PERSON_AVATAR
                                }
                                if (backgroundImgFile != null) {
                                    UserInfoManager.updateCover(info.cover)
                                }
                                userInfo.value = info
                            }
                        }
                    }

                }.failureCallback {
                    // Null signals the failure to userInfo observers, and the executor's message
                    // is shown as a toast.
                    userInfo.value = null
                    handleLoadingVisibility.value = false
                    MyToast.showMsg(it)
                }
    }

    /**
     * 设置密码
     */
    fun setPassword(password: String?, repassword: String?){
        // No local check that password equals repassword is made before the request is sent.
        val apiRequest = UserApi.setPassword(password, repassword)
        ApiExecutor.executeOnAsync(apiRequest, object : JsonToken<Result>() {}.type)
                .set_success {
                    // Every branch reports true; the payload is inspected no further than its
                    // type.
                    when (it) {
                        is Result -> {
                            isSetPassword.value = true
                        }
                        is DataResult<*> -> {
                            val result = it.data as? Result
                            isSetPassword.value = true
                        }
                        else -> {
                            val result = it as? Result
                            isSetPassword.value = true
                        }
                    }

                }.failureCallback {
                    // On failure, isSetPassword is not touched, so observers see no change.
                    MyToast.showMsg(it)
                }
    }

    /**
     * 获取网络上最新的用户信息
     */
    fun getLoginInfo(){
        // This refresh shows no loading state and does not touch UserInfoManager.
        val loginInfo = UserApi.getLoginInfo()
        ApiExecutor.executeOnAsync(loginInfo, object : JsonToken<DataResult<UserInfo>>() {}.type)
                .set_success {
                    // A payload that is neither a UserInfo nor a DataResult holding one leaves
                    // newestUserInfo unchanged.
                    when(it){
                        is UserInfo -> {
                            newestUserInfo.value = it
                        }
                        is DataResult<*> -> {
                            val userInfo = it.data as? UserInfo
                            userInfo?.let { info ->
                                newestUserInfo.value = info
                            }
                        }
                        else -> {
                            val userInfo = it as? UserInfo
                            userInfo?.let { info ->
                                newestUserInfo.value = info
                            }
                        }
                    }

                }.set_failure { code, msg ->
                    MyToast.showMsg(msg)
                }
    }

    /**
     * 检查头像是否为真人照片
     */
    fun checkUserAvatarIsRealPerson(context: Context?, avatarPath: String?){
        // A null context ends the call before loading is shown or any request is made; context is
        // not used for anything else here.
        if (context == null) return
        // Unlike modifyUserInfo, loading is shown here unconditionally. It is cleared by the
        // success branches below once they recognise a payload, and by the failure callback.
        handleLoadingVisibility.value = true
        val apiRequest = UserApi.checkUserAvatarIsRealPerson(avatarPath)
        ApiExecutor.executeOnAsync(apiRequest, object : JsonToken<DataResult<CheckUserAvatarData>>() {}.type)
                .set_success {
                    when (it) {
                        is CheckUserAvatarData -> {
                            handleLoadingVisibility.value = false
                            // Comparing with ApiConstant.CODE_IS_REAL_PERSON_AVATAR turns the
                            // server code into the boolean the screen observes.
                            bindCheckUserAvatarIsRealPerson.value = it.isRealPersonAvatar == ApiConstant.CODE_IS_REAL_PERSON_AVATAR
                        }
                        is DataResult<*> -> {
                            val checkUserAvatarData = it.data as? CheckUserAvatarData
                            handleLoadingVisibility.value = false
                            checkUserAvatarData?.let { data -> 
                                handleLoadingVisibility.value = false
                                bindCheckUserAvatarIsRealPerson.value = data.isRealPersonAvatar == ApiConstant.CODE_IS_REAL_PERSON_AVATAR
                            }
                        }
                        else -> {
                            val checkUserAvatarData = it as? CheckUserAvatarData
                            checkUserAvatarData?.let { data ->
                                handleLoadingVisibility.value = false
                                bindCheckUserAvatarIsRealPerson.value = data.isRealPersonAvatar == ApiConstant.CODE_IS_REAL_PERSON_AVATAR
                            }
                        }
                    }
                }.failureCallback {
                    // On failure, bindCheckUserAvatarIsRealPerson keeps its previous value; only
                    // loading is hidden and the message is shown.
                    handleLoadingVisibility.value = false
                    MyToast.showMsg(it)
                }
    }
}
