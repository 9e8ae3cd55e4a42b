/*
 * The same SMS login screen, built with an inviter read from the intent extras and with the
 * command check turned off.
 */
package com.renrilin.friend.user.ui.login

import android.support.v4.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.renrilin.friend.common.arouter.user.UserRouterKey
import com.renrilin.friend.user.api.UserInfo
import com.renrilin.friend.user.ui.login.helper.NoviceGuideHelper

/**
 * 暗号登录页：剪贴板暗号找到了邀请人，登录页直接显示邀请人，注册后与其成为好友
 */
@Route(path = "/user/loginCommand")
class LoginCommandActivity : LoginBySmsActivity() {

    override fun createFragment(): Fragment {
        val fromUserInfo = UserInfo().also {
            // A missing user id reads as 0; the name and avatar may be null.
            it.userId = intent.getLongExtra(UserRouterKey.KEY_USER_ID, 0)
            it.nickName = intent.getStringExtra(UserRouterKey.KEY_USER_NAME)
            it.avatar = intent.getStringExtra(UserRouterKey.KEY_USER_AVATAR)
        }
        // hasExtra tells an absent type (null) apart from a type that was sent as 0.
        val makeFriendType = if (intent.hasExtra(UserRouterKey.KEY_MAKE_FRIEND_TYPE)) {
            intent.getIntExtra(UserRouterKey.KEY_MAKE_FRIEND_TYPE, 0)
        } else null
        // Recorded before the fragment is created, with the inviter id and the optional type.
        NoviceGuideHelper.initFromUserInfoByCode(applicationContext, fromUserInfo.userId, makeFriendType)
        return LoginBySmsFragment().createFragment(fromUserInfo, false)
    }
}
