/*
 * Turns a shared friend code (QR or emoji command) into user data through an asynchronous API
 * call, and runs a scan flow: check the clipboard command code, maybe offer an add-friend dialog,
 * then scan images for more codes. The members share three pieces of state: the scan helper, the
 * open dialog fragment and the isAddFriend flag. checkCommendCodeAndScan must run first, because
 * it creates the helper that scanImage relies on. release dismisses the dialog and drops the
 * helper. A user's dialog is skipped while a stored dialog record for that user is under 15
 * minutes old.
 */
package com.renrilin.friend.friend.helper

import android.app.Activity
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity

import api.ApiExecutor

import com.renrilin.friend.common.YouYouLog
import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.friend.api.FriendApi
import com.renrilin.friend.friend.api.ShareUserData
import com.renrilin.friend.friend.command.CommandManager
import com.renrilin.friend.friend.ui.AddFriendDialogFragment
import com.renrilin.friend.friend.ui.AddFriendOrCancelFriendDialogFragment
import com.renrilin.friend.friend.ui.FriendData
import com.renrilin.friend.message.database.FriendDatabase
import com.renrilin.library.api.json.type.JsonToken

import java.util.Calendar

object FriendHelper {

    /**
     * With a null activity it returns without calling either callback.
     */
    fun checkQrCodeUser(activity: Activity?, code: String, failureCallback: ((String) -> Unit)?, successCallback: ((ShareUserData?) -> Unit)?) {
        if (activity == null) return
        fetchCodeUser("qr", code, failureCallback, successCallback)
    }

    fun checkCommandCodeUser(activity: Activity?, code: String, failureCallback: ((String) -> Unit)?, successCallback: ((ShareUserData?) -> Unit)?) {
        if (activity == null) return
        fetchCodeUser("emoji", code, failureCallback, successCallback)
    }

    /**
     * On success, the result is passed through if it is already ShareUserData. If it is a
     * DataResult, its data is cast, and a failed cast gives null. Any other value also gives null,
     * so successCallback may receive null.
     */
    private fun fetchCodeUser(type: String, code: String, failureCallback: ((String) -> Unit)?, successCallback: ((ShareUserData?) -> Unit)?) {
        val request = FriendApi.getShareUser(type, code)
        // The anonymous subclass keeps the full generic type DataResult<ShareUserData> at runtime,
        // so the response can be parsed into it.
        val dataType = object : JsonToken<DataResult<ShareUserData>>() {}.type
        val build = ApiExecutor.executeOnAsync(request, dataType)
        build._success = {
            if (it is ShareUserData) {
                successCallback?.invoke(it)
            } else if (it is DataResult<*>) {
                val data = it.data as? ShareUserData
                successCallback?.invoke(data)
            } else {
                successCallback?.invoke(null)
            }
        }
        build.failureCallback {
            failureCallback?.invoke(it)
        }
    }

    /**
     * Activities that are not FragmentActivity get no dialog and no callback.
     */
    fun showFriendDialogAndScan(activity: Activity?, data: FriendData?, clickCancelCallback: (() -> Unit)?, successCallback: ((FriendData?) -> Unit)?) {
        if (activity is FragmentActivity) {
            AddFriendDialogFragment().start(activity, data, successCallback, clickCancelCallback)
        }
    }

    /**
     * 启动访问图片库
     */
    var helper: QrImageScanHelper? = null

    /**
     * Each run gets a fresh helper and resets isAddFriend. A null lookup result also goes straight
     * to scanning, because null?.isFriend is null, which is not 0. Only isFriend == 0 offers the
     * dialog.
     */
    fun checkCommendCodeAndScan(activity: Activity?, finishCallback: ((Boolean) -> Unit)?) {
        helper = QrImageScanHelper()
        isAddFriend = false
        ClipCommandCodeHelper.checkCommandCode(activity, {
            if (it?.isFriend != 0) {
                scanImage(activity, finishCallback)
            } else {
                showFriendDialogAndScan(activity, it, finishCallback)
            }
        }, {
            scanImage(activity, finishCallback)
        })
    }

    /**
     * A null userId returns without invoking dataCallback, so the flow that waits on it stops
     * there. The callback runs on the new background thread.
     */
    private fun fetchAddFriendDialogRecord(userId: Long?, dataCallback: ((Boolean) -> Unit)?) {
        if (userId == null) return
        Thread(Runnable {
            val item = FriendDatabase.database()?.friendDialogRecordDao?.queryFriendDialogRecord(userId)
            if (item == null) {
                dataCallback?.invoke(false)
                return@Runnable
            }
            val time = item.time
            // Example: a record time of 10:00 is valid until 10:15, so a check at 10:10 gives
            // true. A null time gives false.
            val calendar = if (time != null) {
                Calendar.getInstance().apply {
                    timeInMillis = time
                    add(Calendar.MINUTE, 15)
                }
            } else null
            val currentTime = Calendar.getInstance().timeInMillis
            val validTime = calendar?.timeInMillis
            val isValid: Boolean = if (validTime != null) {
                currentTime < validTime
            } else false
            YouYouLog.i("scan:",
                    " current time:$currentTime  valid time:$validTime isValid=$isValid ")
            dataCallback?.invoke(isValid)
        }).start()
    }

    /**
     * Confirming or cancelling the dialog both continue with scanning. The dialog must be shown
     * through runOnUiThread because the record callback arrives on a background thread.
     */
    internal fun showFriendDialogAndScan(activity: Activity?, data: ShareUserData?, finishCallback: ((Boolean) -> Unit)?) {
        if (activity is FragmentActivity) {
            fetchAddFriendDialogRecord(data?.userId, {
                if (it) {
                    YouYouLog.i("scan", "already show add friend dialog")
                    scanImage(activity, finishCallback)
                } else {
                    YouYouLog.i("scan", "show add friend dialog ")
                    activity.runOnUiThread {
                        showAddFriendDialog(activity, data, {
                            scanImage(activity, finishCallback)
                        }, {
                            scanImage(activity, finishCallback)
                        })
                    }
                }
            })

        }
    }

    /**
     * Holds at most one dialog. Any previous one is dismissed before a new one starts.
     */
    private var fragment: DialogFragment? = null
    fun showAddFriendDialog(activity: FragmentActivity, data: ShareUserData?, okCallback: (() -> Unit)?, cancelCallback: (() -> Unit)?) {
        YouYouLog.i("scan", "add friend show dialog")
        val dialogData = FriendData(data?.userId, data?.avatar, data?.nickname, data?.sex,
                data?.friendsTotal, data?.makeFriendType)
        fragment?.dismissAllowingStateLoss()
        // Both buttons clear the clipboard text and drop the fragment reference. Only confirming
        // sets isAddFriend.
        fragment = AddFriendOrCancelFriendDialogFragment().startPage(activity, dialogData, {
            fragment = null
            CommandManager.clearClipboardText(activity)
            okCallback?.invoke()
            isAddFriend = true
        }, {
            CommandManager.clearClipboardText(activity)
            fragment = null
            cancelCallback?.invoke()
        })
    }

    /**
     * Does nothing while helper is null, that is before checkCommendCodeAndScan or after release.
     * A user found by the scan goes back through the dialog path, which scans again afterwards.
     * finishCallback reports whether any dialog was confirmed.
     */
    internal fun scanImage(activity: Activity?, finishCallback: ((Boolean) -> Unit)?) {
        helper?.scan(activity, {
            finishCallback?.invoke(isAddFriend)
        }, {
            showFriendDialogAndScan(activity, it, finishCallback)
        })
    }

    fun release() {
        fragment?.dismissAllowingStateLoss()
        fragment = null
        helper?.clear()
        helper = null
    }

    /**
     * Reset at the start of each checkCommendCodeAndScan run.
     */
    private var isAddFriend = false

}
