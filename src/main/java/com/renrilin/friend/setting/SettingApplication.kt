/*
 * Connects the setting module to the application lifecycle. init sets up CommonApplication and
 * then registers MainActivityListenerBySetting. onTerminate shuts down CommonApplication and
 * unregisters that same listener object.
 */
package com.renrilin.friend.setting

import android.app.Application
import com.renrilin.friend.common.BuildInfo
import com.renrilin.friend.common.application.CommonApplication
import com.renrilin.friend.common.helper.MainActivityListener

object SettingApplication {

    fun init(application: Application, appInfo: BuildInfo) {
        CommonApplication.init(application, appInfo)
        MainActivityListener.registerMainActivityListener(MainActivityListenerBySetting)
    }

    fun onTerminate(application: Application) {
        CommonApplication.onTerminate(application)
        MainActivityListener.unregisterMainActivityListener(MainActivityListenerBySetting)
    }

}
