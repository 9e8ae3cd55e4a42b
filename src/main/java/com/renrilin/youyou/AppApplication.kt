/*
 * Application class that sets up the app's feature modules at startup and notifies them at
 * shutdown. onCreate builds one BuildInfo and hands it to each module's init in a fixed order,
 * with CommonApplication first; VideoApplication receives only the context. onTerminate notifies
 * the user, message, friend and setting modules, then CommonApplication last; VideoApplication
 * gets no terminate call.
 */
package com.renrilin.youyou

import android.support.multidex.MultiDexApplication

import com.renrilin.friend.common.BuildInfo
import com.renrilin.friend.common.application.CommonApplication
import com.renrilin.friend.friend.FriendApplication
import com.renrilin.friend.message.MessageApplication
import com.renrilin.friend.setting.SettingApplication
import com.renrilin.friend.user.UserApplication
import com.renrilin.friend.video.VideoApplication

class AppApplication :MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()
        initModule()
    }

    override fun onTerminate() {
        super.onTerminate()

        UserApplication.onTerminate(this)
        MessageApplication.onTerminate(this)
        FriendApplication.onTerminate(this)
        SettingApplication.onTerminate(this)
        CommonApplication.onTerminate(this)
    }

    private fun initModule() {
        val buildInfo = createBuildInfo()

        CommonApplication.init(this, buildInfo)
        UserApplication.init(this, buildInfo)
        VideoApplication.init(this)
        MessageApplication.init(this, buildInfo)
        FriendApplication.init(this, buildInfo)
        SettingApplication.init(this, buildInfo)
    }

    /**
     * Every value is a literal, so each build of this class reports the same build details.
     */
    private fun createBuildInfo(): BuildInfo {

        return BuildInfo(
            "com.renrilin.youyou",
            "release",
            "xiaomiNoupdate",
            false,
            128,
            "1.2.8",
            "xiaomi"
        )
    }
}
