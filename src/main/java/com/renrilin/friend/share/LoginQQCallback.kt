/*
 * Receives start, result, cancel and error events of QQ login.
 */
package com.renrilin.friend.share

interface LoginQQCallback {
    fun onStart()

    fun onComplete(qqLoginData: QQLoginData?)

    fun onCancel()

    fun onError(code: Int?, errorMessage: String?, errorDetailMessage: String?)
}
