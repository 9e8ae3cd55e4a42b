/*
 * Turns custom push payloads, each given as a type code plus a JSON string, into local chat state
 * or Android system notifications. Depending on the handler, the payload becomes a chat group
 * entry, a "like" chat, a red-point count, a locally saved tip message, a user-info refresh or an
 * EventBus event. Some handlers run their work in GlobalScope coroutines and return before it
 * finishes. Background pushes are shown on the "push" channel, so on Android O and later
 * createChatNotificationChannel must run before showNotification for anything to appear.
 */
package com.renrilin.friend.message.chat.notification

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat

import com.google.gson.Gson
import com.netease.nim.uikit.MessageBuild
import com.netease.nim.uikit.R
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.event.AnonymousBlockStatusChangeEvent
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.CustomNotification
import com.renrilin.friend.chat.ChatGroupEntity
import com.renrilin.friend.chat.ChatMessageHelper
import com.renrilin.friend.chat.entity.ChatGroupType
import com.renrilin.friend.common.YouYouLog
import com.renrilin.friend.common.application.appContext
import com.renrilin.friend.common.manager.ForegroundManager
import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.message.api.ChatApi
import com.renrilin.friend.message.api.ChatInfo
import com.renrilin.friend.message.chat.ChatRedPointManager
import com.renrilin.friend.message.chat.attachment.CustomTipAttachment
import com.renrilin.friend.message.chat.attachment.CustomTipAttachmentData
import com.renrilin.friend.message.database.LikeChatEntity
import com.renrilin.friend.message.database.NotificationEntity
import com.renrilin.friend.message.service.CustomNotificationType
import com.renrilin.library.api.json.type.JsonToken

import api.ApiExecutor

import java.util.ArrayList
import java.util.UUID

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

/**
 * Stateless singleton: handlers read only their arguments and shared application objects such as
 * appContext and ForegroundManager.
 */
object NotificationManager {
    //系统通知
    fun parserSystemNotification(type: Int, dataJson: String): Boolean {
        // Parsing and the group write run in a coroutine, so this always returns true at once; a
        // malformed payload is caught and logged there and is not reported to the caller.
        GlobalScope.launch {
            try {
                // The type argument overwrites whatever type the JSON carried, so the group
                // mapping below is driven by the caller's code, not the payload.
                val entity = Gson().fromJson(dataJson, NotificationEntity::class.java)
                entity.type = type
                createChatGroup(entity)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return true
    }

    //创建会话分组
    private fun createChatGroup(entity: NotificationEntity?) {
        if (entity != null) {
            // A null result for an unrecognised code skips the group write entirely.
            val type = com.renrilin.friend.message.service.CustomNotificationType.getType(entity.type)
            if (type != null) {
                var groupName: String? = null
                var groupType: ChatGroupType? = null
                // Only four types are mapped; any other leaves groupName and groupType null, so
                // the check below writes nothing.
                when (type) {
                    com.renrilin.friend.message.service.CustomNotificationType.SYSTEM_NOTIFICATION -> {
                        groupName = "系统通知"
                        groupType = ChatGroupType.SYSTEM_NOTIFY_GROUP
                    }
                    com.renrilin.friend.message.service.CustomNotificationType.PRAISE_LIST_NOTIFICATION -> {
                        groupName = "赞"
                        groupType = ChatGroupType.PRAISE_GROUP
                    }
                    com.renrilin.friend.message.service.CustomNotificationType.INTRODUCE_NOTIFICATION -> {
                        groupName = "介绍"
                        groupType = ChatGroupType.INTRODUCE_GROUP
                    }
                    com.renrilin.friend.message.service.CustomNotificationType.HELPER_NOTIFICATION -> {
                        groupName = "小助手"
                        groupType = ChatGroupType.HELPER_GROUP
                    }
                    else -> {
                    }
                }

                if (!groupName.isNullOrEmpty() && groupType != null) {
                    // A payload title takes precedence over the fixed group name, and the
                    // timestamp is treated as seconds and scaled to milliseconds, e.g. 1600000000
                    // becomes 1600000000000.
                    ChatMessageHelper.addChatGroupItem(entity.title ?: groupName
                            , groupType, entity.timestamp * 1000,entity.image,entity.subTitle)
                }
            }
        }
    }

    //喜欢通知
    fun parserLikeNotification(accid: String?, type: Int, dataJson: String, time: Long): Boolean {
        // A null accid returns false with no work done; otherwise true is returned before the
        // network call completes.
        if (accid != null) {
            GlobalScope.launch {
                try {
                    // Blocking API call made inside the coroutine; if it throws, neither the group
                    // nor the chat is added, and the failure is only logged.
                    val result = ApiExecutor.execute(ChatApi.createRealChat(null, accid), object : JsonToken<DataResult<ChatInfo>>() {}.type) as DataResult<ChatInfo>

                    // The group is created first because addLikeChat needs its id to attach the
                    // chat.
                    val group = ChatMessageHelper.addLikeChatGroup("想认识我", time)
                    // result.data may be null, in which case the chat is stored without a chat id.
                    addLikeChat(dataJson, time, group, result.data)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return true
        } else {
            return false
        }
    }

    //添加喜欢聊天
    fun addLikeChat(dataJson: String, time: Long, chatGroupEntity: ChatGroupEntity, chatInfo: ChatInfo?) {
        // Nothing is stored when the group has no id or the payload lacks fromAccid; a missing
        // name or subtitle is stored as an empty string.
        chatGroupEntity.id?.let { groupId ->
            val entity = Gson().fromJson(dataJson, LikeChatEntity::class.java)
            entity.fromAccid?.let { fromAccid ->
                ChatMessageHelper.addLikeChat(groupId, chatInfo?.chatId, entity.fromUserId,
                        fromAccid, entity.fromName ?: "", entity.subtitle
                        ?: "", time)
            }
        }
    }

    /**
     * Runs on the caller's thread with no try/catch, so a malformed payload throws to the caller.
     */
    fun parserHomeRedPointNotification(type: Int, dataJson: String): Boolean {
        val redPoint = Gson().fromJson(dataJson, HomeRedPoint::class.java)
        ChatRedPointManager.addRedPointCount(redPoint)
        return false
    }

    //消息提醒
    fun parserMessageTip(fromAccount: String, sessionId: String, type: Int, dataJson: String): Boolean {
        // Parsed on the caller's thread; parse errors propagate to the caller.
        val data = Gson().fromJson(dataJson, CustomTipAttachmentData::class.java)
        val attachment = CustomTipAttachment()
        // The attachment object is attached before its data is filled in; the message holds that
        // same instance, so the later assignments still reach it.
        val msg = MessageBuilder.createCustomMessage(fromAccount, SessionTypeEnum.P2P, attachment)
        attachment.data = data
        // When content is null or empty, toContent is used as the displayed text.
        if (data.content.isNullOrEmpty()) {
            data.content = data.toContent
        }
        MessageBuild.setMessageLocalConfig(msg)
        MessageBuild.buildRemoteExtension(msg, data.chatId, data.userId)
        // The tip is only stored in the local message history; it is not sent to the other party.
        NIMClient.getService(MsgService::class.java).saveMessageToLocal(msg, true)
        return false
    }

    //后台推送
    fun handleBackgroundNotification(notification: CustomNotification?): Boolean {
        // Pushes are shown as system notifications only while the app is in the background; in the
        // foreground this returns false and shows nothing.
        if (ForegroundManager.isForeground) {
            return false
        }
        try {
            // Expects an outer object with a "data" object holding an int "type" and a nested
            // "data" object with "nickname"; a missing key throws and is caught below, returning
            // false.
            val data = JSONObject(notification?.pushPayload).getJSONObject("data")
            var type = data.getInt("type")

            // START_CHAT uses its type code as the notification id, so a newer start-chat push
            // replaces the previous one, and it is the only path that returns true.
            if (type == CustomNotificationType.START_CHAT.value) {
                val name = data.getJSONObject("data").getString("nickname")
                val title = notification?.apnsText
                val pendingIntent = createNotificationIntent(data.toString())
                showNotification(type, name, title, pendingIntent,notification?.config?.enablePushNick)
                return true
            }

            // This case shows a notification but still falls through to return false.
            if (type == CustomNotificationType.HOME_RED_POINT_NOTIFICATION.value) {
                val name = data.getJSONObject("data").getString("nickname")
                // one notification id per session
                type = notification?.sessionId?.hashCode() ?: type
                val title = notification?.apnsText
                val pendingIntent = createNotificationIntent(data.toString())
                showNotification(type, name, title, pendingIntent,notification?.config?.enablePushNick)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * The random request code keeps each PendingIntent distinct, so FLAG_UPDATE_CURRENT cannot
     * overwrite the "push_result" extra of an earlier notification.
     */
    private fun createNotificationIntent(content: String): PendingIntent {
        val start = createMainIntent(appContext)
        start.putExtra("push_result", content)
        return PendingIntent.getActivity(appContext, UUID.randomUUID().hashCode(), start, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * Targets the app's launcher activity component; if the package has no launch intent, the
     * component stays null.
     */
    private fun createMainIntent(context: Context): Intent {
        val mainIntent = Intent()
        val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        mainIntent.component = launchIntent?.component
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the activity, and NEW_TASK is
        // required because the intent is started from the application context.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        mainIntent.action = Intent.ACTION_VIEW
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return mainIntent
    }

    @TargetApi(Build.VERSION_CODES.O)
    fun createChatNotificationChannel() {
        // The channel id "push" must match the one used by the builder in showNotification;
        // calling this again with the same id does not reset an importance the user has changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                    "push",
                    "系统推送",
                    android.app.NotificationManager.IMPORTANCE_HIGH)
            val service = appContext.getSystemService(Context.NOTIFICATION_SERVICE)
            (service as? android.app.NotificationManager)?.createNotificationChannel(channel)
        }
    }

    private fun showNotification(id: Int, title: String?, content: String?, pendingIntent: PendingIntent?
                                 ,enablePushNick:Boolean?=null) {
        YouYouLog.i("chat", "showNotification", "id=" + id + " title=" + title + " content=" + content)
        var shownTitle = "新消息"
        // Only an explicit false for enablePushNick hides the sender name; null or true shows it.
        // For example, title "Amy" with false yields "新消息".
        if (!title.isNullOrEmpty() && enablePushNick!= false) {
            shownTitle = title
        }
        val builder = NotificationCompat.Builder(appContext, "push").apply {
            setContentTitle(shownTitle)
            setContentText(content)
            setWhen(System.currentTimeMillis())
            // Priority only takes effect below Android O; from O on, the channel's IMPORTANCE_HIGH
            // governs.
            priority = NotificationCompat.PRIORITY_MAX
            setAutoCancel(true)
            setSmallIcon(R.mipmap.ic_launcher_round_youyou)
            setLargeIcon(BitmapFactory.decodeResource(appContext.resources, R.mipmap.ic_launcher_round_youyou))
            setContentIntent(pendingIntent)
        }

        with(NotificationManagerCompat.from(appContext)) {
            // BigTextStyle lets long content expand, and notifying with an id already on screen
            // replaces that notification.
            notify(id, NotificationCompat.BigTextStyle(builder ).bigText(content).build())
        }
    }

    /**
     * Requests user info for both accounts of the chat so they are loaded asynchronously; parse
     * errors are logged, and true is returned either way.
     */
    fun asyncChatMessageInfo(type: Int, dataJson: String): Boolean {
        try {
            YouYouLog.i("chat", "asyncChatMessageInfo", " data json=$dataJson")
            val json = JSONObject(dataJson)
            val chatId = json.getLong("chat_id")
            val fromAccount = json.getString("from_accid")
            val toAccount = json.getString("to_accid")
            val list = ArrayList<String>()
            if (fromAccount != null) {
                list.add(fromAccount)
            }
            if (toAccount != null) {
                list.add(toAccount)
            }
            NimUIKit.getUserInfoProvider().getUserInfoAsync(list, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }

    /**
     * Missing "chat_id" or "is_black" keys throw JSONException to the caller; is_black is
     * forwarded unchanged as an int in the posted event.
     */
    @Throws(JSONException::class)
    fun anonymousChatBlockedChange(dataJson: String): Boolean {
        YouYouLog.i("chat", "anonymousChatBlockedChange", " data json=$dataJson")
        val json = JSONObject(dataJson)
        val chatId = json.getLong("chat_id")
        val isBlack = json.getInt("is_black")
        EventBus.getDefault().post(AnonymousBlockStatusChangeEvent(chatId, isBlack))
        return true
    }
}
