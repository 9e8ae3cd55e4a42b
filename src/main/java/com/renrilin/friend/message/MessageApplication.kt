/*
 * Starts and stops the message module. init brings up the common application layer first, then the
 * chat message manager and push notification registration; onTerminate undoes push registration
 * before shutting the common layer down.
 */
package com.renrilin.friend.message

import android.app.Application
import android.content.Context

import com.renrilin.friend.common.BuildInfo
import com.renrilin.friend.common.application.CommonApplication
import com.renrilin.friend.message.chat.ChatMessageManager
import com.renrilin.friend.message.push.PushManager

object MessageApplication {
    fun init(application: Application, appInfo: BuildInfo) {
        CommonApplication.init(application, appInfo)
        ChatMessageManager.init(application as Context)
        PushManager.registerMessageNotification()
    }

    fun onTerminate(application: Application) {
        PushManager.unregisterMessageNotification()
        CommonApplication.onTerminate(application)

    }

}
