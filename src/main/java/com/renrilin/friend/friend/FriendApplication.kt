/*
 * Startup and shutdown hooks for the friend module, driven by the host Application. init runs
 * common setup first, then preferences, sharing setup with the build's debug flag, listener
 * registration and network utilities. onTerminate only unregisters FriendForegroundListener.
 */
package com.renrilin.friend.friend

import android.app.Application

import com.renrilin.friend.common.BuildInfo
import com.renrilin.friend.common.application.CommonApplication
import com.renrilin.friend.common.manager.ForegroundManager
import com.renrilin.friend.friend.storage.Preference
import com.renrilin.friend.share.appinit.ShareApplicationInit
import com.renrilin.util.NetworkUtils

object FriendApplication {
    fun init(application: Application, buildInfo: BuildInfo) {
        CommonApplication.init(application, buildInfo)

        Preference.init(application)
        ShareApplicationInit.init(application, buildInfo.isDebug)

        ForegroundManager.registerForegroundListener(FriendForegroundListener)

        NetworkUtils.init(application)
    }

    fun onTerminate(application: Application) {
        ForegroundManager.unregisterForegroundListener(FriendForegroundListener)
    }
}
