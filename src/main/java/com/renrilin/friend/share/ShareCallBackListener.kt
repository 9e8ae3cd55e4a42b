/*
 * A listener for share events; each method has an empty default body, so overriding any of them is
 * optional.
 */
package com.renrilin.friend.share

interface ShareCallBackListener {
    fun onStart(shareMedia: ShareMedia?) {}
    fun onResult(shareMedia: ShareMedia?) {}
    fun onError(shareMedia: ShareMedia?, throwable: Throwable?) {}
    fun onCancel(shareMedia: ShareMedia?) {}
}
