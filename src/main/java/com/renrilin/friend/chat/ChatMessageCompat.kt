/*
 * Copies chat data from the NIM SDK's recent contacts and from the local notification table into
 * this app's own chat group and chat message storage. messageDataMigration starts two independent
 * jobs. The first queries recent contacts and, for each contact, fetches up to 100 messages, then
 * saves a chat group entity and its messages on a coroutine. The second reads stored notifications
 * and turns those of four notification types into group items. SDK query failures are ignored, and
 * the callback fires once the contact list has been walked, before the asynchronous saves finish.
 */
package com.renrilin.friend.chat

import com.google.gson.Gson
import com.netease.nim.uikit.MessageBuild
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.renrilin.friend.chat.entity.ChatGroupRedPointType
import com.renrilin.friend.chat.entity.ChatGroupType
import com.renrilin.friend.chat.entity.ChatMessageType
import com.renrilin.friend.message.database.MessageDatabase
import com.renrilin.friend.message.service.CustomNotificationType
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ChatMessageCompat {
    /**
     * Starts both migrations without waiting on either, and the callback goes only to the chat
     * migration.
     */
    fun messageDataMigration(callback: (()-> Unit)? = null) {
        migrationChat(callback)
        migrationNotification()
    }

    private fun migrationChat(callback: (()-> Unit)?) {
        // If this query fails, throws or returns null, the callback is never invoked.
        NIMClient.getService(MsgService::class.java).queryRecentContacts().setCallback(object :
            RequestCallback<List<RecentContact>> {
            override fun onSuccess(param: List<RecentContact>?) {
                param?.let {
                    messageDataMigration(it.toMutableList().listIterator(), callback)
                }
            }

            override fun onFailed(code: Int) {

            }

            override fun onException(exception: Throwable?) {

            }
        })
    }

    /**
     * Runs on GlobalScope, so it is tied to no lifecycle and nothing waits for it to end.
     */
    private fun migrationNotification() {
        GlobalScope.launch {
            MessageDatabase.database()?.notificationDao?.queryNotificationList()?.forEach {
                var type: ChatGroupType? = null
                // Only four notification types map to a group type; unknown or other types leave
                // type null, and the row is skipped below.
                CustomNotificationType.getType(it.type)?.apply {
                    when(this){
                        CustomNotificationType.SYSTEM_NOTIFICATION -> {
                            type = ChatGroupType.SYSTEM_NOTIFY_GROUP
                        }
                        CustomNotificationType.HELPER_NOTIFICATION -> {
                            type = ChatGroupType.HELPER_GROUP
                        }
                        CustomNotificationType.PRAISE_LIST_NOTIFICATION -> {
                            type = ChatGroupType.PRAISE_GROUP
                        }
                        CustomNotificationType.INTRODUCE_NOTIFICATION -> {
                            type = ChatGroupType.INTRODUCE_GROUP
                        }
                        else -> {}
                    }
                }
                if (!it.title.isNullOrEmpty() && type != null) {
                    ChatMessageHelper.addChatGroupItem(
                        title = it.title ?: "",
                        type = type!!,
                        time = it.timestamp * 1000,
                        avatar = it.image,
                        subTitle = it.subTitle,
                        unreadCount = it.unreadNum
                    )
                }
            }
        }
    }

    /**
     * Each contact is handed to addRecentContact and removed. The recursive call, made with a null
     * callback, drains the rest of the shared iterator, so the outer loop ends after one pass.
     * Only the outermost call invokes the callback, and recursion depth grows with the number of
     * contacts.
     */
    internal fun messageDataMigration(
        messageIterator: MutableListIterator<RecentContact>,
        callback: (()-> Unit)? = null
    ) {
        while (messageIterator.hasNext()){
            addRecentContact(messageIterator.next())
            messageIterator.remove()
            messageDataMigration(messageIterator, null)
        }
        // This is always true after the loop, so the callback runs once every contact's query has
        // been issued, not after their results are saved.
        if (!messageIterator.hasNext()) {
            callback?.invoke()
        }
    }

    private fun addRecentContact(recentContact: RecentContact?) {
        if (null == recentContact) {
            return
        }
        // The contact id is always queried as a P2P session, with anchor time 0 and a limit of 100
        // messages.
        NIMClient.getService(MsgService::class.java)
            .queryMessageList(recentContact.contactId, SessionTypeEnum.P2P, 0L, 100)
            .setCallback(object : RequestCallback<List<IMMessage>> {
                override fun onSuccess(param: List<IMMessage>?) {
                    // The group is saved first so its chatId can tag the messages; a null group
                    // makes addChatMessage return early.
                    GlobalScope.launch {
                        val chatGroupEntity = addChatGroup(recentContact, param)
                        addChatMessage(chatGroupEntity, param)
                    }
                }

                override fun onFailed(code: Int) {

                }

                override fun onException(exception: Throwable?) {

                }
            })
    }

    internal fun addChatMessage(
        chatGroup: ChatGroupEntity?,
        messageList: List<IMMessage>?,
    ) {
        // Messages are saved with a null groupId and the group's chatId, all in one list.
        if (!ChatMessageHelper.validChatId(chatGroup?.chatId)) {
            return
        }
        val chatId = chatGroup?.chatId
        ChatMessageHelper.saveChatMessageEntityList(
            entityList = messageList?.map {
                ChatMessageHelper.toChatMessageEntity(
                    message = it,
                    groupId = null,
                    chatId = chatId
                )
            }
        )
    }

    internal fun addChatGroup(
        recentContact: RecentContact,
        messageList: List<IMMessage>?
    ): ChatGroupEntity? {
        // Chat id and user id both come from the first qualifying message, which may be null when
        // none qualifies.
        val validMessage = findValidMessage(messageList)
        val chatId = MessageBuild.getRemoteExtensionChatId(validMessage)
        val chatUserId = MessageBuild.getRemoteExtensionUserId(validMessage)
        // The recent contact's extension is stored as JSON in the last field of the group entity.
        val json = Gson().toJson(recentContact.extension)
        if (!ChatMessageHelper.validChatId(chatId)) {
            return null
        }
        var fromNick: String? = null
        // fromNick stays null when no message is incoming.
        messageList?.apply {
            // Latest incoming message, searched from the end of the list
            val listIterator = listIterator(size)
            var msg: IMMessage? = null
            while (listIterator.hasPrevious()) {
                val previous = listIterator.previous()
                if (previous.direct == MsgDirectionEnum.In) {
                    msg = previous
                    break
                }
            }
            fromNick = msg?.fromNick
        }
        // The saved entity marks both group and message type as REAL_CHAT, shows a numeric red
        // point, and takes unread count, content and time from the recent contact.
        return ChatMessageHelper.saveChatGroupEntity(
            ChatGroupEntity(
                null,
                chatId,
                ChatGroupType.REAL_CHAT.value,
                ChatMessageType.REAL_CHAT.value,
                validMessage?.status?.value,
                recentContact.unreadCount,
                ChatGroupRedPointType.SHOW_NUMBER.value,
                fromNick,
                recentContact.content,
                recentContact.time,
                null,
                0L,
                null,
                chatUserId,
                validMessage?.uuid,
                validMessage?.sessionId,
                validMessage?.fromAccount,
                null,
                json
            )
        )
    }

    /**
     * Picks the first message in list order whose extension chat id is above 0, treating a missing
     * id as 0.
     */
    private fun findValidMessage(messageList: List<IMMessage>?): IMMessage? {
        return messageList?.find {
            (MessageBuild.getRemoteExtensionChatId(it) ?: 0L) > 0L
        }
    }
}
