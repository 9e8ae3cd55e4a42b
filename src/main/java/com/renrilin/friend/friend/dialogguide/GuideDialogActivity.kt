/*
 * Runs a dialog-styled screen that either finishes an add-friend flow started from a shared code,
 * or shows the edit-introduction dialog for a given user. onCreate first registers the LiveData
 * observers in initViewModel, then picks a branch. A pending share user id in ShareFriendHelper
 * starts a lookup. An InviteUser extra opens the dialog directly. With neither, the activity
 * closes. The lookup result feeds addFriend, and that result either ends with a toast or posts a
 * refresh event and asks the view model for dialog data, which then opens
 * GuideAddIntroduceDialogFragment.
 */
package com.renrilin.friend.friend.dialogguide

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.renrilin.friend.common.YouYouLog
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.api.InviteUser
import com.renrilin.friend.friend.api.ShareUserData
import com.renrilin.friend.friend.event.FriendRefreshType
import com.renrilin.friend.friend.event.MyFriendRefreshEvent
import com.renrilin.friend.friend.helper.GuideHelper
import com.renrilin.friend.friend.helper.ShareFriendHelper
import com.renrilin.friend.friend.viewmodel.FriendViewModel
import com.renrilin.widget.MyToast

import org.greenrobot.eventbus.EventBus

/**
 * 引导页：处理分享用户的加好友流程，或显示编辑介绍弹窗
 */

class GuideDialogActivity : AppCompatActivity() {
    private var TAG: String = GuideDialogActivity::class.java.simpleName

    private lateinit var friendViewModel: FriendViewModel

    private var addShareUserData: ShareUserData? = null

    companion object {
        // 传递待显示编辑介绍弹窗的用户
        private const val KEY_SHOW_DIALOG = "show_edit_introduce_dialog"

        /**
         * Does nothing when context is null, and passes no extras, so onCreate only continues if
         * ShareFriendHelper already holds a positive share user id.
         */
        fun startGuide(context: Context?) {
            context?.let {
                val intent = Intent(it, GuideDialogActivity::class.java)
                it.startActivity(intent)
            }
        }

        /**
         * The user is read back in onCreate with getSerializableExtra; if that cast yields null
         * and no share id is pending, the activity just finishes.
         */
        fun showEditIntroduceDialog(context: Context, data: InviteUser) {
            val intent = Intent(context, GuideDialogActivity::class.java)
            intent.putExtra(KEY_SHOW_DIALOG, data)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Observers must be registered before fetchUserFriend runs, because its results arrive
        // only through them.
        initViewModel()
        setContentView(R.layout.guide_dialog_activity)

        // A missing id becomes 0, which the check below treats the same as no pending share.
        val userId = ShareFriendHelper.shareUserID ?: 0L
        YouYouLog.i(TAG, "guide:", "init userId=$userId")

        val inviteUser = intent.getSerializableExtra(KEY_SHOW_DIALOG) as? InviteUser
        // A pending share id takes priority over the InviteUser extra when both are present.
        if (userId > 0) {
            fetchUserFriend(ShareFriendHelper.shareType, ShareFriendHelper.commandText)
            // The id is cleared after use so a later launch does not replay the same share.
            ShareFriendHelper.shareUserID = null
        } else if (inviteUser != null) {
            showGuideAddIntroduceDialog(buildDataProvider(inviteUser))
        } else {
            finish()
        }
    }

    private fun fetchUserFriend(type: Int?, code: String?) {
        YouYouLog.i(TAG, "guide:", "fetchUserFriend type=$type code=$code")
        if (!code.isNullOrEmpty()) {
            // Only type 1 is sent as "qr"; any other value, including null, is sent as "emoji".
            if (type != null && type == 1) {
                // 二维码
                friendViewModel.getShareUserFriend(this, "qr", code)
            } else {
                // 口令
                friendViewModel.getShareUserFriend(this, "emoji", code)
            }
        } else {
            finish()
        }
    }

    private fun initViewModel() {
        friendViewModel = ViewModelProviders.of(this).get(FriendViewModel::class.java)
        // Null data is ignored and leaves the activity open; isFriend 1 means already friends, so
        // it opens the code/scan guide instead of adding.
        friendViewModel.shareFriendData.observe(this, Observer { data ->
            YouYouLog.i(TAG, "guide:", "myQrCodeFailure it=${data?.isFriend}")
            data?.run {
                addShareUserData = this
                if (this.isFriend == 1) {
                    GuideHelper.startCodeAndScan(this@GuideDialogActivity)
                    finish()
                } else {
                    friendViewModel.addFriend(userId, makeFriendType)
                }
            }
        })
        friendViewModel.addFriendSuccess.observe(this, Observer { data ->
            val isWaitVerify = data?.isWaitVerify
            YouYouLog.i(TAG, "guide:", "addFriendSuccess isWaitVerify=$isWaitVerify")
            // isWaitVerify 1 means the request awaits approval, so it toasts and closes; any other
            // value, even null data, counts as added and continues to the introduction dialog.
            if (isWaitVerify != null && isWaitVerify == 1) {
                MyToast.showMsg("请求已发送")
                finish()
            } else {
                // userId may be null here when data is null.
                EventBus.getDefault().post(MyFriendRefreshEvent(FriendRefreshType.ADD_FRIEND, data?.userId))
                friendViewModel.requestGuideIntroduceDialog()
            }
        })
        friendViewModel.myQrCodeFailure.observe(this, Observer {
            YouYouLog.i(TAG, "guide:", "myQrCodeFailure it=$it")
            finish()
        })

        // 服务端返回的数据
        friendViewModel.showAddIntroduceDialog.observe(this, Observer {
            // A null payload closes the activity rather than showing an empty dialog.
            it?.run {
                showGuideAddIntroduceDialog(buildDataProvider(this))
            } ?: finish()
        })
    }

    /**
     * The getters read from data on every access; a null data makes every field null.
     */
    private fun buildDataProvider(data: InviteUser?) = object : GuideDataProvider {
        override val userId get() = data?.userId
        override val userName get() = data?.nickname
        override val userAvatar get() = data?.avatar
        override val sex get() = data?.sex
        override val friendsNum get() = data?.friendsNum
        override val writeIntroduceUserNum get() = data?.writeIntroduceUserNum
    }

    private fun showGuideAddIntroduceDialog(dataProvider: GuideDataProvider) {
        val dialog = GuideAddIntroduceDialogFragment()
        dialog.dataProvider = dataProvider
        dialog.show(supportFragmentManager, "")
    }
}
