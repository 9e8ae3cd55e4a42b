package com.renrilin.friend.message.chat

import android.content.Context

import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.attachment.CustomAttachParser
import com.netease.nimlib.sdk.LoginInfo
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.mixpush.NIMPushClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.renrilin.friend.chat.MsgServiceObserveManger
import com.renrilin.friend.message.chat.notification.MessageNotificationObserver
import com.renrilin.friend.message.chat.notification.NotificationManager
import com.renrilin.friend.message.chat.session.SessionHelper
import com.renrilin.friend.message.push.AppMixPushMessageHandler

/**
 * The IM session of the app: SDK set-up once per process, login with the account and token the
 * app's own login returned, logout.
 */
object ChatMessageManager {

    /**
     * The SDK with the app's options, the UI kit, the parser of the custom attachments, the
     * observers that mirror messages into the local database and take the server's
     * notifications, the handler of vendor push taps and the chat rows of the custom attachments.
     */
    fun init(context: Context) {
        NIMClient.init(context, null, NimSDKOptionConfig.getSDKOptions(context))
        NimUIKit.init(context)
        NimUIKit.setCustomPushContentProvider(ChatPushContentProvider())
        NIMClient.getService(MsgService::class.java).registerCustomAttachmentParser(CustomAttachParser())
        MsgServiceObserveManger.registerObservers(true)
        NIMClient.getService(MsgServiceObserve::class.java)
                .observeCustomNotification(MessageNotificationObserver(), true)
        NIMPushClient.registerMixPushMessageHandler(AppMixPushMessageHandler())
        NotificationManager.createChatNotificationChannel()
        SessionHelper.init()
    }

    /**
     * Without an account or token there is nothing to log in with.
     */
    fun login(context: Context?, account: String?, token: String?, callback: RequestCallback<LoginInfo>?) {
        if (account.isNullOrEmpty() || token.isNullOrEmpty()) {
            return
        }
        NIMClient.getService(AuthService::class.java).login(LoginInfo(account, token)).setCallback(callback)
    }

    fun logout() {
        NIMClient.getService(AuthService::class.java).logout()
    }
}
