/*
 * Receives custom notifications from the NIM SDK and routes each to NotificationManager. For a
 * non-null notification, the whole object first goes to background handling. Then its content is
 * parsed as JSON, and the integer "type" picks a parser that receives the "data" string. Both
 * steps return Booleans that onEvent ignores, so a failure shows only as a printed stack trace.
 */
package com.renrilin.friend.message.chat.notification

import com.google.gson.Gson
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.model.CustomNotification
import com.renrilin.friend.common.YouYouLog
import com.renrilin.friend.common.application.buildInfo
import com.renrilin.friend.message.service.CustomNotificationType
import org.json.JSONObject

class MessageNotificationObserver : Observer<CustomNotification> {
    private val keyType = "type"
    private val keyData = "data"

    /**
     * A null notification is still logged in debug builds but otherwise skipped. Background
     * handling runs before content parsing.
     */
    override fun onEvent(notification: CustomNotification?) {
        debugNotificationInfo(notification)
        notification?.let {
            showNotification(it)
            parseMessageContent(it)
        }
    }

    private fun debugNotificationInfo(message: CustomNotification?) {
        if (buildInfo.isDebug) {
            YouYouLog.i("chat:", "Notification data=${Gson().toJson(message)}")
        }
    }

    /**
     * Returns the chosen parser's result. Returns false when the type matches no branch or when
     * any step throws, such as on malformed JSON, a missing "type" or "data" key, or a parser
     * exception.
     */
    private fun parseMessageContent(customNotification: CustomNotification): Boolean {
            val jsonObject: JSONObject
        try {
             jsonObject = JSONObject(customNotification.content)
            YouYouLog.i("chat:", "parseMessageContent=$jsonObject")
            // Throws into the catch if "type" is absent or can't be read as an int.
            val type = jsonObject.getInt(keyType)
            when (CustomNotificationType.getType(type)) {
                // These four kinds share one parser, which receives the raw int type along with
                // the data string.
                CustomNotificationType.SYSTEM_NOTIFICATION,
                CustomNotificationType.PRAISE_LIST_NOTIFICATION,
                CustomNotificationType.HELPER_NOTIFICATION,
                CustomNotificationType.INTRODUCE_NOTIFICATION,
                -> {
                    return NotificationManager.parserSystemNotification(
                        type,
                        jsonObject.getString(keyData)
                    )
                }
                // The like parser also gets the sender account and the notification time.
                CustomNotificationType.LIKE_NOTIFICATION -> {
                    return NotificationManager.parserLikeNotification(
                        customNotification.fromAccount,
                        type,
                        jsonObject.getString(keyData),
                        customNotification.time,
                    )
                }
                CustomNotificationType.HOME_RED_POINT_NOTIFICATION -> {
                    return NotificationManager.parserHomeRedPointNotification(
                            type,
                            jsonObject.getString(keyData)
                    )
                }
                CustomNotificationType.ASYNC_CHAT_MESSAGE_INFO -> {
                    return NotificationManager.asyncChatMessageInfo(
                            type,
                            jsonObject.getString(keyData)
                    )
                }
                // The tip parser also gets the sender account and the session id.
                CustomNotificationType.CUSTOM_TIP_MESSAGE -> {
                    return NotificationManager.parserMessageTip(
                        customNotification.fromAccount,
                        customNotification.sessionId,
                        type,
                        jsonObject.getString(keyData))
                }

                // Only this branch passes no type value.
                CustomNotificationType.ANONYMOUS_CHAT_BLOCKED_STATUS_CHANGE -> {
                    return NotificationManager.anonymousChatBlockedChange(jsonObject.getString(keyData))
                }
                else -> {}

            }

        } catch (e: Exception) {
            // The exception is swallowed here, so control falls through to return false.
            e.printStackTrace()
        }
        return false
    }

    private fun showNotification(customNotification: CustomNotification): Boolean {
        return NotificationManager.handleBackgroundNotification(customNotification)
    }
}
