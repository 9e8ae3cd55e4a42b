/*
 * Tags crash reports with the current user's id whenever the activity callback it is registered
 * for receives onCreate, passing null when no user info is stored.
 */
package com.renrilin.friend.user.listener

import android.os.Bundle
import android.support.v4.app.FragmentActivity

import com.renrilin.friend.common.bugly.BuglyManager
import com.renrilin.friend.common.helper.DefaultActivityListener
import com.renrilin.friend.user.ui.login.UserInfoManager

object MainUserListener : DefaultActivityListener() {
    override fun onCreate(mainActivity: FragmentActivity?, savedInstanceState: Bundle?) {
        BuglyManager.setUserId(UserInfoManager.getUserInfo()?.userId)
    }
}
