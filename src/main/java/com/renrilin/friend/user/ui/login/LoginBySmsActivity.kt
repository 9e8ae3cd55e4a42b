/*
 * Hosts the SMS login fragment in a container and passes activity results to the share SDK.
 * createFragment is open so subclasses can supply a different fragment. This version reads the
 * needCheckCommand extra, which is false when absent, and passes no inviter.
 */
package com.renrilin.friend.user.ui.login

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.renrilin.friend.common.arouter.user.UserRouterKey
import com.renrilin.friend.common.base.BaseActivity
import com.renrilin.friend.share.UmShareApi
import com.renrilin.friend.user.R

/**
 * 短信登录页，承载 LoginBySmsFragment；needCheckCommand 为 true 时登录页会检查剪贴板中的邀请暗号
 */
@Route(path = "/user/loginbysms")
open class LoginBySmsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)
        // replace runs on every onCreate, so after recreation a fresh fragment from createFragment
        // takes the restored one's place.
        supportFragmentManager.beginTransaction()
                .replace(R.id.layoutFragment, createFragment())
                .commit()
    }

    open fun createFragment(): Fragment {
        val needCheckCommand = intent.getBooleanExtra(UserRouterKey.KEY_NEED_CHECK_COMMAND, false)
        return LoginBySmsFragment().createFragment(null, needCheckCommand)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 微信、QQ 授权结果交给分享 SDK
        if (data != null) UmShareApi.onActivityResult(this, requestCode, resultCode, data)
    }
}
