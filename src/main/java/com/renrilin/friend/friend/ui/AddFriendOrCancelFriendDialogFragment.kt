/*
 * Reuses the add-friend dialog but turns its cancel button into a request that cancels the
 * friendship, and it records each time the dialog is shown. startPage adds a new fragment like
 * start does, but also returns it and stores a separate cancel callback. onViewCreated relies on
 * the parent to create addFriendViewModel, then observes cancelSuccess, and the dialog closes
 * after a cancel only once that reports true.
 */
package com.renrilin.friend.friend.ui

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.View
import com.renrilin.friend.friend.database.AddFriendDialogRecord
import com.renrilin.friend.message.database.FriendDatabase
import com.renrilin.widget.LoadingProgressDialog
import java.util.Calendar

/**
 * Function：加好友取消好友用同一个
 */
class AddFriendOrCancelFriendDialogFragment : AddFriendDialogFragment() {

    private var cancelAddFriendCallback: (() -> Unit)? = null

    fun startPage(
        activity: FragmentActivity,
        data: FriendData?,
        addFriendSuccessCallback: ((FriendData?) -> Unit)?,
        cancelAddFriendCallback: (() -> Unit)?
    ): AddFriendOrCancelFriendDialogFragment? {
        data ?: return null
        val dialogFragment =
            AddFriendOrCancelFriendDialogFragment()
        dialogFragment.arguments = createBundle(data)
        dialogFragment.addFriendSuccessCallback = addFriendSuccessCallback
        dialogFragment.cancelAddFriendCallback = cancelAddFriendCallback
        activity.supportFragmentManager.beginTransaction()
            .add(dialogFragment, "")
            .commitAllowingStateLoss()
        return dialogFragment
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Must run first because it assigns the lateinit addFriendViewModel used below.
        super.onViewCreated(view, savedInstanceState)
        // Back presses and outside taps cannot close the dialog, which leaves only its buttons.
        dialog!!.setCancelable(false)
        dialog!!.setCanceledOnTouchOutside(false)
        addFriendViewModel.cancelSuccess.observe(this, object : Observer<Boolean> {
            override fun onChanged(isCancelled: Boolean?) {
                // Hides the loading dialog on any result, but a false or null result keeps the
                // dialog open and skips the callback.
                LoadingProgressDialog.dismissDialog()
                if (isCancelled == true) {
                    this@AddFriendOrCancelFriendDialogFragment.dismissAllowingStateLoss()
                    cancelAddFriendCallback?.invoke()
                }
            }
        })
        addFriendDialogRecord()
    }

    private fun addFriendDialogRecord() {
        val userId = this.friendData?.userId?.toLong() ?: return
        // The insert runs on a new thread so the UI thread does not wait on the database; it
        // stores the user id with the current time in milliseconds.
        Thread(object : Runnable {
            override fun run() {
                // Skips the write when the database or its dao is not available.
                val friendDialogRecordDao = FriendDatabase.database()?.friendDialogRecordDao ?: return
                friendDialogRecordDao.addFriendDialogRecord(
                    AddFriendDialogRecord(
                        this@AddFriendOrCancelFriendDialogFragment.friendData?.userId!!, Calendar.getInstance().timeInMillis
                    )
                )
            }
        }).start()
    }

    override fun clickCancelButton() {
        friendData ?: return
        val userId = this.friendData?.userId?.toLong() ?: return
        // The cancelSuccess observer above closes this loading dialog.
        LoadingProgressDialog.show(context)
        addFriendViewModel.cancelFriend(userId)
    }
}
