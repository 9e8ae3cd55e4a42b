/*
 * Hosts IntroduceFriendDialog in its own activity so that it can be opened from any Context, and
 * closes the activity once the dialog reports a choice.
 */
package com.renrilin.friend.friend.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.renrilin.friend.common.base.BaseActivity
import com.renrilin.friend.common.extension.start
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.api.ShareUserData

class IntroduceFriendDialogActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.guide_dialog_activity)
        // A missing extra, or one that is not a ShareUserData, ends the activity at once, so start
        // with null data opens the activity and finishes it immediately.
        val shareUserData = (intent.getSerializableExtra(KEY_DATA)) as? ShareUserData
        shareUserData?.let {
            val introduceFriendDialog = IntroduceFriendDialog(this, shareUserData) {
                // Only a true result opens the introduce editor; the activity finishes either way.
                if (it) {
                    startIntroduceFriendDialog(shareUserData)
                }
                finish()
            }
            introduceFriendDialog.show()
        } ?: run {
            finish()
        }
    }

    private fun startIntroduceFriendDialog(it: ShareUserData) {
        // createIntent may return null, and then nothing is started.
        IntroduceEditActivity.createIntent(
            this,
            it.userId,
            it.introduceId,
            it.avatar,
            it.sex
        )?.start(this)
    }

    companion object {
        private const val KEY_DATA = "data"

        fun start(activity: Context, data: ShareUserData?) {
            val intent = Intent(activity, IntroduceFriendDialogActivity::class.java)
            intent.putExtra(KEY_DATA, data)
            activity.startActivity(intent)
        }
    }
}
