/*
 * Hosts InputNickNameFragment in the registration flow and passes on the login user and
 * third-party info it receives. startActivity puts both into the intent as extras, and onCreate
 * reads them back to build the fragment, so the screen must be started through startActivity.
 */
package com.renrilin.friend.user.ui.register

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.renrilin.friend.common.base.BaseActivity
import com.renrilin.friend.user.R
import com.renrilin.friend.user.api.UserInfo
import com.renrilin.friend.user.ui.register.viewmodel.ThirdPartyLoginInfo

/**
 * 注册第一步：输入昵称，承载 InputNickNameFragment
 */
class InputNickNameActivity : BaseActivity() {

    companion object {
        private const val USER_INFO = "USER_INFO"
        private const val THIRD_PARTY_LOGIN_INFO = "THIRD_PARTY_LOGIN_INFO"

        fun startActivity(context: Context, loginUserInfo: UserInfo, thirdPartyLoginInfo: ThirdPartyLoginInfo) {
            val intent = Intent(context, InputNickNameActivity::class.java)
            intent.putExtra(USER_INFO, loginUserInfo)
            intent.putExtra(THIRD_PARTY_LOGIN_INFO, thirdPartyLoginInfo)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)

        // The casts throw if an extra is missing.
        val loginUserInfo = intent.getSerializableExtra(USER_INFO) as UserInfo
        val thirdPartyLoginInfo = intent.getSerializableExtra(THIRD_PARTY_LOGIN_INFO) as ThirdPartyLoginInfo
        // replace runs on every onCreate, so after recreation the restored fragment gives way to a
        // new one built from the same extras.
        supportFragmentManager.beginTransaction()
                .replace(R.id.layoutFragment, InputNickNameFragment.createFragment(loginUserInfo, thirdPartyLoginInfo))
                .commit()
    }
}
