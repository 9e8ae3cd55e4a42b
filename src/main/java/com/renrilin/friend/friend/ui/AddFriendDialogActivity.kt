/*
 * Shows the add-or-cancel friend dialog inside its own activity. start copies ShareUserData fields
 * into a FriendData extra, and onCreate reads it back, shows AddFriendOrCancelFriendDialogFragment
 * and finishes the activity from either callback.
 */
package com.renrilin.friend.friend.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.renrilin.friend.common.base.BaseActivity
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.api.ShareUserData

class AddFriendDialogActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.guide_dialog_activity)
        // The safe cast yields null when the extra is missing or of another type.
        val friendData = intent.getSerializableExtra(KEY_DATA) as? FriendData
        AddFriendOrCancelFriendDialogFragment().startPage(this, friendData, {
            finish()
        }, {
            finish()
        })
    }

    companion object {
        private const val KEY_DATA = "data"
        fun start(activity: Context, shareUserData: ShareUserData?) {
            // Every field may be null, because shareUserData itself is optional.
            val friendData =
                FriendData(
                    shareUserData?.userId, shareUserData?.avatar,
                    shareUserData?.nickname, shareUserData?.sex,
                    shareUserData?.friendsTotal, shareUserData?.makeFriendType
                )
            val intent = Intent(activity, AddFriendDialogActivity::class.java)
            intent.putExtra(KEY_DATA, friendData)
            activity.startActivity(intent)
        }
    }
}
