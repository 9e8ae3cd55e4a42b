/*
 * Hosts the verification-code check screen. startActivity packs the phone number, captcha,
 * serializable user info, third-party login info and an optional share user id into an Intent.
 * onCreate unpacks them into a CheckVerifyCodeFragment and places it in the shared container
 * layout. The fragment reference is kept so that onActivityResult can forward results to it, and
 * to UmShareApi when data is present.
 */
package com.renrilin.friend.user.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.renrilin.friend.common.base.BaseActivity
import com.renrilin.friend.share.UmShareApi
import com.renrilin.friend.user.R
import com.renrilin.friend.user.api.UserInfo
import com.renrilin.friend.user.ui.register.viewmodel.ThirdPartyLoginInfo

class CheckVerifyCodeActivity : BaseActivity() {

    companion object {
        private const val PHONE_NUM = "PHONE_NUM"
        private const val USER_INFO = "USER_INFO"
        private const val THIRD_PARTY_LOGIN_INFO = "THIRD_PARTY_LOGIN_INFO"
        private const val SHARE_USERID = "SHARE_USERID"
        private const val CAPTCHA = "CAPTCHA"

        fun startActivity(context: Context,
                          phoneNum: String,
                          captcha: String,
                          loginUserInfo: UserInfo,
                          shareUserID: Long?,
                          thirdPartyLoginInfo: ThirdPartyLoginInfo) {
            val intent = Intent(context, CheckVerifyCodeActivity::class.java)
            intent.putExtra(PHONE_NUM, phoneNum)
            intent.putExtra(USER_INFO, loginUserInfo)
            intent.putExtra(THIRD_PARTY_LOGIN_INFO, thirdPartyLoginInfo)
            intent.putExtra(CAPTCHA, captcha)
            // The share id is stored only when present. onCreate reads it with a default of 0, so
            // a null id reaches the fragment as 0.
            if (shareUserID != null) {
                intent.putExtra(SHARE_USERID, shareUserID)
            }
            context.startActivity(intent)
        }
    }

    private lateinit var checkVerifyCodeFragment: CheckVerifyCodeFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)
        val phoneNum = intent?.getStringExtra(PHONE_NUM)
        // Both casts are non-null, so the USER_INFO and THIRD_PARTY_LOGIN_INFO extras must be
        // present, as startActivity always supplies them.
        val loginUserInfo: UserInfo = intent.getSerializableExtra(USER_INFO) as UserInfo
        val thirdPartyLoginInfo: ThirdPartyLoginInfo = intent.getSerializableExtra(THIRD_PARTY_LOGIN_INFO) as ThirdPartyLoginInfo
        val shareUserID: Long = intent.getLongExtra(SHARE_USERID, 0)
        val captcha = intent.getStringExtra(CAPTCHA)
        // Without a phone number no fragment is created or committed, and checkVerifyCodeFragment
        // stays uninitialized.
        if (phoneNum != null) {
            checkVerifyCodeFragment = CheckVerifyCodeFragment.createFragment(phoneNum, captcha, loginUserInfo, shareUserID, thirdPartyLoginInfo)
            supportFragmentManager.beginTransaction()
                    .replace(R.id.layoutFragment, checkVerifyCodeFragment)
                    .commit()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The fragment receives the result first. The share library gets it afterwards, and only
        // when data is non-null.
        checkVerifyCodeFragment.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            UmShareApi.onActivityResult(this, requestCode, resultCode, data)
        }
    }
}
