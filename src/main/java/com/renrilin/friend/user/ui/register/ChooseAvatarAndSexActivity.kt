/*
 * Hosts ChooseAvatarAndSexFragment in the shared fragment-container layout. It hands the fragment
 * the user info and third-party login info that startActivity packs into the launching intent.
 * Activity results that carry data are forwarded to UmShareApi.
 */
package com.renrilin.friend.user.ui.register

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.renrilin.friend.common.base.BaseActivity
import com.renrilin.friend.share.UmShareApi
import com.renrilin.friend.user.R
import com.renrilin.friend.user.api.UserInfo
import com.renrilin.friend.user.ui.register.viewmodel.ThirdPartyLoginInfo

class ChooseAvatarAndSexActivity : BaseActivity() {

    companion object {
        private const val USER_INFO = "USER_INFO"
        private const val THIRD_PARTY_LOGIN_INFO = "THIRD_PARTY_LOGIN_INFO"
        /**
         * Both objects travel as extras under the two keys above, and onCreate reads them back
         * with the same keys, so renaming a key on only one side breaks the handoff.
         */
        fun startActivity(context: Context, loginUserInfo: UserInfo, thirdPartyLoginInfo: ThirdPartyLoginInfo) {
            val intent = Intent(context, ChooseAvatarAndSexActivity::class.java)
            intent.putExtra(USER_INFO, loginUserInfo)
            intent.putExtra(THIRD_PARTY_LOGIN_INFO, thirdPartyLoginInfo)
            context.startActivity(intent)
        }
    }

    private lateinit var fragment: ChooseAvatarAndSexFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)

        // These casts are non-null, so creating this activity without both extras throws here.
        val loginUserInfo = intent.getSerializableExtra(USER_INFO) as UserInfo
        val thirdPartyLoginInfo = intent.getSerializableExtra(THIRD_PARTY_LOGIN_INFO) as ThirdPartyLoginInfo
        // After recreation, the fragment manager has already restored the fragment into
        // layoutFragment, so that instance is reused. A new one is built only when the container
        // is empty or holds another fragment type.
        fragment = (supportFragmentManager.findFragmentById(R.id.layoutFragment) as? ChooseAvatarAndSexFragment)
                ?: ChooseAvatarAndSexFragment.createFragment(loginUserInfo, thirdPartyLoginInfo)
        // replace() runs only on the first onCreate; a recreated activity keeps its restored fragment.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.layoutFragment, fragment)
                    .commit()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results without a data intent are not passed to UmShareApi.
        if(data != null) UmShareApi.onActivityResult(this, requestCode, resultCode, data)
    }
}
