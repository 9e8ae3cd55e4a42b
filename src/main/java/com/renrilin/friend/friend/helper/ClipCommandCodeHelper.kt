/*
 * Trims the current clipboard text and hands any non-empty result to
 * FriendHelper.checkCommandCodeUser, with the failure callback passed before the success callback.
 * Otherwise it reports failure with an empty message.
 */
package com.renrilin.friend.friend.helper

import android.app.Activity

import com.renrilin.friend.friend.api.ShareUserData
import com.renrilin.friend.friend.command.CommandManager

object ClipCommandCodeHelper {
    fun checkCommandCode(activity: Activity?, successCallback: ((ShareUserData?)->Unit)?, failureCallback: ((String)->Unit)?) {
        val text = CommandManager.getCurrentClipText(activity)?.trim()?.toString()
        if (!text.isNullOrEmpty()) {
            FriendHelper.checkCommandCodeUser(activity, text, failureCallback, successCallback)
        } else {
            failureCallback?.invoke("")
        }
    }
}
