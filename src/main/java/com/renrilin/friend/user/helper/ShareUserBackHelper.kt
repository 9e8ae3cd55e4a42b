/*
 * Publishes the latest UserBackInfo through a shared LiveData, so observers get a new object each
 * time setUserBackInfo runs.
 */
package com.renrilin.friend.user.helper

import android.arch.lifecycle.MutableLiveData

object ShareUserBackHelper {
    val userBackInfo = MutableLiveData<UserBackInfo>()

    fun setUserBackInfo(avatar: String?, userId: Long?, nickname: String?, qrCode: String?, makeFriendType: Int?) {
        // Assigning value calls setValue, so this must run on the main thread.
        userBackInfo.value = UserBackInfo(avatar, userId, nickname, qrCode, makeFriendType)
    }
}
