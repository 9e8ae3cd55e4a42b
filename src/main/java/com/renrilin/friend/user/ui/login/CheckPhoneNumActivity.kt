/*
 * Hosts CheckPhoneNumFragment. It passes on the user info, the third-party login info and an
 * optional sharing user id, which startActivity packs into the Intent.
 */
package com.renrilin.friend.user.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.renrilin.friend.common.base.BaseActivity
import com.renrilin.friend.user.R
import com.renrilin.friend.user.api.UserInfo
import com.renrilin.friend.user.ui.register.viewmodel.ThirdPartyLoginInfo

class CheckPhoneNumActivity: BaseActivity() {

    companion object {
        private const val USER_INFO = "USER_INFO"
        private const val THIRD_PARTY_LOGIN_INFO = "THIRD_PARTY_LOGIN_INFO"
        private const val SHARE_USERID = "SHARE_USERID"

        /**
         * This starts a plain activity with no result, so any Context works here, unlike the
         * captcha screen.
         */
        fun startActivity(context: Context, loginUserInfo: UserInfo, shareUserId: Long?, thirdPartyLoginInfo: ThirdPartyLoginInfo) {
            val intent = Intent(context, CheckPhoneNumActivity::class.java)
            intent.putExtra(USER_INFO, loginUserInfo)
            intent.putExtra(THIRD_PARTY_LOGIN_INFO, thirdPartyLoginInfo)
            // A null shareUserId leaves the extra out, and onCreate then reads it back as 0.
            shareUserId?.let {
                intent.putExtra(SHARE_USERID, shareUserId)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)

        // Both extras are read as Serializable and cast without a null check. The activity must
        // therefore be started through startActivity with both objects set.
        val loginUserInfo = intent.getSerializableExtra(USER_INFO) as UserInfo
        val thirdPartyLoginInfo = intent.getSerializableExtra(THIRD_PARTY_LOGIN_INFO) as ThirdPartyLoginInfo
        val shareUserId = intent.getLongExtra(SHARE_USERID, 0)
        supportFragmentManager.beginTransaction()
            .replace(R.id.layoutFragment, CheckPhoneNumFragment.createFragment(loginUserInfo , shareUserId, thirdPartyLoginInfo))
            .commit()
    }
}
