/*
 * Keeps the local list of people who want to chat and its "like" notification entry in step with
 * IM recent contacts, and pairs the server block and unblock calls with the IM blacklist. When
 * recent contacts change, a background coroutine looks up each contact's latest message and drops
 * the chat rows of peers whose messages are not local. It then deletes the notification entry if
 * no rows remain, or else recounts its unread number and subtitle, and finally reports the peer
 * ids on the main thread. Block and unblock change the blacklist only after the request succeeds.
 */
package com.netease.nim.uikit.helper

import android.os.Handler
import android.os.Looper
import api.ApiExecutor
import api.IResult
import com.netease.nim.uikit.MessageBuild
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.friend.FriendService
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.message.api.ChatApi
import com.renrilin.friend.message.database.MessageDatabase
import com.renrilin.friend.message.service.CustomNotificationType
import com.renrilin.library.api.json.type.JsonToken
import com.renrilin.widget.MyToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object ChatHelper {
    val handler = Handler(Looper.getMainLooper())

    /**
     * 删除通知
     */
    fun removeNotification(notificationType: Int) {
        // The launch is not tied to any caller's lifecycle, and if database() returns null nothing
        // is deleted.
        GlobalScope.launch {
            MessageDatabase.database()?.notificationDao?.deleteNotificationByType(notificationType)
        }
    }

    /**
     * 需要重新更新，聊天信息变化的情况下
     */
    fun onChatRecentContactChanged(recentContacts: List<RecentContact>, callback: ((onlineAccidList: List<String>) -> Unit)? = null) {
        GlobalScope.launch {
            val service = NIMClient.getService(MsgService::class.java)
            val collectionUuidMessage = recentContacts.map { it.recentMessageId }
            // This is a blocking lookup, which is why the work runs inside a background coroutine
            // and not on the caller's thread.
            val messages = service.queryMessageListByUuidBlock(collectionUuidMessage)
            // Only non-local messages count as online chats, and each one contributes its session
            // id.
            val onlineAccidList = messages.filterNot { MessageBuild.isLocalMessage(it) }.map { it.sessionId }

            // 删除在线用户，余下的需要提醒
            if (onlineAccidList.isNotEmpty()) {
                // 删除
                MessageDatabase.database()?.likeChatEntityDao?.deleteLikeChatByAccidList(onlineAccidList)
            }
            // This must run after the rows are deleted so the count reflects them; if it removes
            // the entry, the next call finds no entity and writes nothing.
            deleteChatNotification()
            updateLikeChatGroupRedPoint()

            // The callback is switched to the main thread so it can touch UI.
            withContext(Dispatchers.Main) {
                // 回调
                callback?.invoke(onlineAccidList)
            }
        }
    }

    /**
     * 更新“喜欢我的人”入口的未读数和副标题
     */
    internal fun updateLikeChatGroupRedPoint() {
        // 喜欢我的人
        val notificationEntity = MessageDatabase.database()?.notificationDao?.queryNotificationDataByType(CustomNotificationType.LIKE_NOTIFICATION.value)
        // Nothing is created when the "like" entry is missing, so this only refreshes an existing
        // entry.
        if (notificationEntity != null) {
            val unreadCount = MessageDatabase.database()?.likeChatEntityDao?.queryUnRedPointCount()
            // A null count (no database) becomes 0, which selects the total-count subtitle. For
            // example, 3 unread rows give unreadNum 3 and the unread subtitle.
            notificationEntity.unreadNum = unreadCount ?: 0
            // 有未读时显示未读人数，否则显示全部人数
            if (notificationEntity.unreadNum > 0) {
                notificationEntity.subTitle = "有${unreadCount}人可能想和你聊一聊"
            } else { // 没消息就显示全部
                val allCount = MessageDatabase.database()?.likeChatEntityDao?.queryAllCount()
                notificationEntity.subTitle = "一共有${allCount}人想认识你"
            }
            MessageDatabase.database()?.notificationDao?.updateNotification(notificationEntity)
        }
    }

    /**
     * 没有想聊的人时删除对应通知
     */
    private fun deleteChatNotification() {
        // 获取全表个数
        val allCount = MessageDatabase.database()?.likeChatEntityDao?.queryAllCount()
        // A null count (no database) is not treated as empty, so the entry is kept.
        if (allCount != null && allCount == 0) {
            // 删除“想和你聊一聊”入口
            MessageDatabase.database()?.notificationDao?.deleteNotificationByType(CustomNotificationType.LIKE_NOTIFICATION.value)
        }
    }

    /**
     * 屏蔽用户
     */
    fun blockUserChat(userId: Long?, accid: String?, type: Int?, typeId: Long?, function: (() -> Unit)?) {
        // With a null userId no request is sent, and the callback is never invoked.
        if (userId != null) {
            val request = ChatApi.meesageShield(userId, type, typeId)
            val build = ApiExecutor.executeOnAsync(request, object : JsonToken<DataResult<Void>>() {}.type)
            // The callback runs on success even when accid is null; only the blacklist step is
            // skipped.
            build.set_success { data ->
                // 加入黑名单
                if (accid != null) {
                    NIMClient.getService(FriendService::class.java).addToBlackList(accid)
                }
                function?.invoke()
            }
            // On failure only the error text is shown; the callback and blacklist are left
            // untouched.
            build.set_failure { errorCode: Int?, errorDes: String? ->
                MyToast.showMsg(errorDes)
            }
        }
    }


    /**
     * 取消屏蔽用户
     */
    fun unblockUserChat(userId: Long?, accid: String?, function: (() -> Unit)?) {
        if (userId != null) {
            val request = ChatApi.meesageCancelShield(userId)
            val build = ApiExecutor.executeOnAsync(request, object : JsonToken<DataResult<Void>>() {}.type)
            // This mirrors blocking: the IM blacklist entry is removed only after the server
            // confirms, and the callback follows.
            build.set_success { data ->
                // 移除在黑名单
                if (accid != null) {
                    NIMClient.getService(FriendService::class.java).removeFromBlackList(accid)
                }
                function?.invoke()
            }
            build.set_failure { errorCode: Int?, errorDes: String? ->
                MyToast.showMsg(errorDes)
            }
        }
    }
}
