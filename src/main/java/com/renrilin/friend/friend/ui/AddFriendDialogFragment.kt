/*
 * Shows a confirm dialog for adding one user as a friend and sends the request through
 * AddFriendViewModel. The OK button shows a loading dialog and calls addFriend. The observer set
 * up in onViewCreated hides it, dismisses this fragment, shows a toast chosen by isWaitVerify,
 * posts a refresh event on a direct add and runs the success callback. start can be called on any
 * instance and adds a new fragment that carries the data and both callbacks.
 */
package com.renrilin.friend.friend.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.TextView
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.api.MakeFriend
import com.renrilin.friend.friend.event.FriendRefreshType
import com.renrilin.friend.friend.event.MyFriendRefreshEvent
import com.renrilin.friend.friend.viewmodel.AddFriendViewModel
import com.renrilin.widget.LoadingProgressDialog
import com.renrilin.widget.MyToast
import org.greenrobot.eventbus.EventBus

open class AddFriendDialogFragment : FriendDialogFragment() {
    protected var addFriendSuccessCallback: ((FriendData?) -> Unit)? = null
    private var clickCancelCallback: (() -> Unit)? = null

    protected lateinit var addFriendViewModel: AddFriendViewModel

    open fun start(
        activity: FragmentActivity, data: FriendData?,
        addFriendSuccessCallback: ((FriendData?) -> Unit)?,
        clickCancelCallback: (() -> Unit)?
    ) {

        // Null data shows nothing, and neither callback is ever called.
        data ?: return
        val dialogFragment =
            AddFriendDialogFragment()
        dialogFragment.arguments = createBundle(data)
        dialogFragment.addFriendSuccessCallback = addFriendSuccessCallback
        dialogFragment.clickCancelCallback = clickCancelCallback
        // The fragment is added with no container and an empty tag; commitAllowingStateLoss lets
        // the add go through even after the activity has saved its state.
        activity.supportFragmentManager.beginTransaction()
            .add(dialogFragment, "")
            .commitAllowingStateLoss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The factory builds the model with no arguments, and scoping it to this fragment keeps
        // one instance per fragment.
        addFriendViewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return AddFriendViewModel() as T
            }
        }).get(AddFriendViewModel::class.java)

        addFriendViewModel.addFriendSuccess.observe(this, object : Observer<MakeFriend> {
            override fun onChanged(makeFriend: MakeFriend?) {
                // Runs on every emission, including null, so the loading dialog from clickOkButton
                // always closes.
                LoadingProgressDialog.dismissDialog()
                makeFriend?.let {
                    this@AddFriendDialogFragment.dismissAllowingStateLoss()
                    // 0 is handled as an immediate add, so the friend list is told to refresh for
                    // this user; 1 only shows that the request was sent, and any other value just
                    // dismisses and calls back.
                    if (makeFriend.isWaitVerify == 0) {
                        MyToast.showMsg("已添加")
                        val friendData = this@AddFriendDialogFragment.friendData
                        EventBus.getDefault().post(
                            MyFriendRefreshEvent(
                                FriendRefreshType.ADD_FRIEND,
                                friendData?.userId
                            )
                        )
                    } else if (makeFriend.isWaitVerify == 1) {
                        MyToast.showMsg("请求已发送")
                    }
                    addFriendSuccessCallback?.invoke(this@AddFriendDialogFragment.friendData)
                }
            }
        })
    }

    override fun setTitle() {
        // A preset title text goes to the superclass; otherwise the title is built from the sex
        // code, and a code other than 0, 1 or 2 leaves the title untouched.
        if (this.friendData?.titleStr != null) {
            super.setTitle()
            return
        } else {
            when (this.friendData?.sex) {
                0 -> {
                    view!!.findViewById<TextView>(R.id.title).text = getString(
                        getMakeFriendResId(this.friendData?.addFriendType),
                        "TA"
                    )
                }
                1 -> {
                    view!!.findViewById<TextView>(R.id.title).text = getString(
                        getMakeFriendResId(this.friendData?.addFriendType),
                        "她"
                    )
                }
                2 -> {
                    view!!.findViewById<TextView>(R.id.title).text = getString(
                        getMakeFriendResId(this.friendData?.addFriendType),
                        "他"
                    )
                }
            }
        }
    }

    /**
     * Type 1 picks the QR-code wording; any other value, null included, picks the command wording.
     */
    private fun getMakeFriendResId(makeFriendType: Int?) = when (makeFriendType) {
        1 -> R.string.is_your_friend_by_qr
        else -> R.string.is_your_friend_by_command
    }

    override fun clickOkButton() {
        friendData?.let {
            // The addFriendSuccess observer hides this again; nothing happens when friendData is
            // null.
            LoadingProgressDialog.show(context)
            addFriendViewModel.addFriend(it.userId, it.addFriendType)
        }
    }

    override fun clickCancelButton() {
        dismissAllowingStateLoss()
        clickCancelCallback?.invoke()
    }
}
