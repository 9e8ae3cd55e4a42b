/*
 * Receives the lifecycle events of a QQ user-info request from QQOpenSdkManager.getUserInfo.
 */
package com.renrilin.friend.share

interface GetQQUserInfoCallback {
    fun onStart()

    fun onComplete(qqLoginData: QQLoginData?)

    fun onCancel()

    fun onError(code: Int?, errorMessage: String?, errorDetailMessage: String?)
}
