package com.renrilin.friend.chat

import com.google.gson.Gson
import com.netease.nim.uikit.MessageBuild
import com.netease.nim.uikit.attachment.AnonymousPostCardAttachment
import com.netease.nim.uikit.impl.NimUIKitImpl
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.renrilin.friend.chat.entity.ChatGroupRedPointType
import com.renrilin.friend.chat.entity.ChatGroupType
import com.renrilin.friend.chat.entity.ChatMessageCategory
import com.renrilin.friend.chat.entity.ChatMessageEntity
import com.renrilin.friend.chat.entity.ChatMessageType
import com.renrilin.friend.common.YouYouLog
import com.renrilin.friend.common.reqeust.RequestDateProvider
import com.renrilin.friend.message.api.ChatInfo
import com.renrilin.friend.message.chat.attachment.CustomTipAttachment
import com.renrilin.friend.message.chat.attachment.FriendCardCustomAttachment
import com.renrilin.friend.message.chat.attachment.VideoCardViewAttachment
import com.renrilin.friend.message.database.MessageDatabase
import com.renrilin.widget.MyToast
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.jvm.JvmStatic

object ChatMessageHelper {
    /**
     * Chat id of the conversation on screen. getMessageRedPointCount does not add unread for
     * messages carrying this id.
     */
    var openChatId: Long? = null

    @JvmStatic
    fun sendChatMessage(
        message: IMMessage?,
        resend: Boolean = false,
        chatInfo: ChatInfo? = null,
        callback: RequestCallback<IMMessage>? = null
    ) {
        // A null chatInfo returns silently, and the callback is never invoked.
        if (chatInfo == null) {
            return
        }
        sendChatMessage(
            message = message,
            resend = resend,
            chatId = chatInfo.chatId,
            fromUserId = chatInfo.fromUserId,
            toUserId = chatInfo.toUserId,
            name = chatInfo.me?.nickname,
            isAnonymous = chatInfo.isAnonymous == 1,
            avatar = chatInfo.me?.avatar,
            chatPushContent = chatInfo.me?.pushContent,
            callback = callback
        )
    }

    /**
     * 发送聊天消息
     */
    @JvmStatic
    fun sendChatMessage(
        message: IMMessage?,
        resend: Boolean = false,
        chatId: Long?,
        fromUserId: Long? = null,
        toUserId: Long? = null,
        name: String? = "",
        isAnonymous: Boolean? = null,
        avatar: String? = null,
        chatPushContent: String? = null,
        callback: RequestCallback<IMMessage>? = null
    ) {
        message ?: return
        // Null or non-positive chat ids stop here with a toast, and the callback is not invoked
        // either.
        if (!validChatId(chatId)) {
            MyToast.showMsg("网络异常，请重试")
            return
        }
        // Order matters: the extension, config and payload are all set before setPushConfig. This
        // means the push provider receives the fully built message.
        MessageBuild.setNIMMessageAntiSpam(message)
        MessageBuild.buildRemoteExtension(
            message,
            chatId,
            fromUserId,
            if (isAnonymous == true) ChatMessageType.ANONYMOUS_CHAT else ChatMessageType.REAL_CHAT,
            name,
            avatar
        )
        setMessageConfig(message)
        MessageBuild.buildMessagePayload(message, chatId, fromUserId,toUserId)
        setPushConfig(message, name, chatPushContent)
        NIMClient.getService(MsgService::class.java).sendMessage(message, resend)
            .setCallback(object : RequestCallback<Void?> {
                override fun onSuccess(param: Void?) {
                    YouYouLog.i("chat", "send message success")
                    // The SDK reports Void, so the caller gets the message that was sent.
                    callback?.onSuccess(message)
                }

                override fun onFailed(code: Int) {
                    callback?.onFailed(code)
                    YouYouLog.i(
                        "chat",
                        "send message failure code=$code"
                    )
                }

                override fun onException(exception: Throwable) {
                    YouYouLog.i(
                        "chat",
                        "send message exception =" + exception.message
                    )
                    callback?.onException(exception)
                }
            })
        // This logs once the send has been queued, before the callback runs, so it appears for
        // both successful and failed sends.
        printMessageLog(message)
    }

    private fun setPushConfig(message: IMMessage, name: String?, pushContent: String?) {
        val impl = NimUIKitImpl.getCustomPushContentProvider()
        impl?.let {
            // An empty or null pushContent falls back to the provider's text. With no provider
            // registered, no push content or payload is set at all.
            val messagePush = if (pushContent.isNullOrEmpty()) {
                impl.getPushContent(message)
            } else {
                pushContent
            }
            val messagePayload = impl.getPushPayload(message)
            if (messagePayload != null) {
                message.pushPayload = messagePayload
            }
            YouYouLog.i("chat", "send message pushContent =$messagePush")
            // Format is "name:content". Example: name "A" and content "hi" give "A:hi", and a null
            // name gives ":hi".
            message.pushContent = "${name ?: ""}:${messagePush}"
        }
    }

    /**
     * Roaming and self-sync are off and push is on. Push nick is off, and the sender name is
     * prefixed into pushContent in setPushConfig instead.
     */
    private fun setMessageConfig(message: IMMessage) {
        val config = CustomMessageConfig()
        config.enableRoaming = false
        config.enableSelfSync = false
        config.enablePush = true
        config.enablePushNick = false
        message.config = config
    }

    private fun printMessageLog(message: IMMessage) {
        YouYouLog.i(
            "chat:",
            "send message data:" + Gson().toJson(message)
        )
    }

    /**
     * 保存本地消息
     */
    @JvmStatic
    fun saveLocalMessage(message: IMMessage?, chatInfo: ChatInfo? = null, time: Long? = null,notify:Boolean = false) {
        message ?: return
        if (chatInfo == null) {
            MyToast.showMsg("网络异常，请重试")
            return
        }
        MessageBuild.setMessageLocalConfig(message)
        // Local messages carry the other party's nickname and avatar (with), unlike
        // sendChatMessage, which uses me.
        chatInfo.let {
            MessageBuild.buildRemoteExtension(
                message,
                chatInfo.chatId,
                it.fromUserId,
                if (chatInfo.isAnonymous == 1) ChatMessageType.ANONYMOUS_CHAT else ChatMessageType.REAL_CHAT,
                it.with?.nickname,
                it.with?.avatar
            )
        }
        // With a time, the message is saved with that timestamp. Otherwise the SDK's default save
        // is used.
        time?.let {
            NIMClient.getService(MsgService::class.java).saveMessageToLocalEx(message,notify, it)
        } ?: NIMClient.getService(MsgService::class.java).saveMessageToLocal(message, notify)
    }

    fun addChatMessageList(messageList: List<IMMessage>?) {
        messageList?.let {
            addChatMessageOnSync(it)
        }
    }

    /**
     * Null, zero and negative ids are invalid. Example: null becomes 0, which gives false.
     */
    fun validChatId(chatId: Long?): Boolean {
        return (chatId ?: 0) > 0
    }

    /**
     * This only inserts. An existing row for the chat id is left untouched.
     */
    private fun createEmptyChatGroup(
        chatId: Long?,
        account: String?,
        toUserId: Long?,
        messageType: ChatMessageType?,
        title: String?,
        subTitle: String?,
        time: Long,
        icon: String?
    ) {
        if (!validChatId(chatId)) {
            return
        }
        var chatGroup =
            MessageDatabase.database()?.chatGroupDao?.queryChatGroupByChatId(chatId!!)
        if (chatGroup == null) {
            chatGroup = ChatGroupEntity(
                chatId = chatId,
                type = messageType?.toChatGroupType()?.value,
                messageType = messageType?.value,
                title = title,
                content = subTitle,
                time = time,
                icon = icon,
                unreadCount = 0,
                redPointType = ChatGroupRedPointType.SHOW_NUMBER.value,
                groupFrom = 0,
                status = null,
                nimMessageId = null,
                friendUserId = toUserId,
                nimFriendAccount = account,
                nimLastAccount = account,
                remoteExtend = null,
            )
            val id = MessageDatabase.database()?.chatGroupDao?.addChatGroup(chatGroup)
            chatGroup.id = id
        }
    }

    /**
     * Time comes from RequestDateProvider's server time, not the device clock.
     */
    fun createEmptyChatGroupByChatInfo(chatInfo: ChatInfo) {
        if (chatInfo.isAnonymous == 1) {
            createAnonymousEmptyChat(
                chatId = chatInfo.chatId,
                account = chatInfo.with?.yunxinAccount?.accid,
                toUserId = chatInfo.with?.userId,
                messageType = ChatMessageType.ANONYMOUS_CHAT,
                title = chatInfo.with?.nickname,
                subTitle = null,
                time = RequestDateProvider.getRequestServerTimeMillis(),
                icon = chatInfo.with?.avatar
            )
        } else {
            createEmptyChatGroup(
                chatId = chatInfo.chatId,
                account = chatInfo.with?.yunxinAccount?.accid,
                toUserId = chatInfo.with?.userId,
                messageType = ChatMessageType.REAL_CHAT,
                title = chatInfo.with?.nickname,
                subTitle = null,
                time = RequestDateProvider.getRequestServerTimeMillis(),
                icon = chatInfo.with?.avatar
            )
        }
    }

    private fun createAnonymousEmptyChat(
        chatId: Long?,
        account: String?,
        toUserId: Long?,
        messageType: ChatMessageType?,
        title: String?,
        subTitle: String?,
        time: Long,
        icon: String? = null
    ) {
        if (!validChatId(chatId)) {
            return
        }

        // The anonymous parent is created or refreshed first so its row id can be stored as
        // groupFrom.
        val anonymousChatGroup = createAnonymousChatGroup(messageType, subTitle, time)

        var chatGroup = MessageDatabase.database()?.chatGroupDao?.queryChatGroupByChatId(chatId!!)
        if (chatGroup == null) {
            chatGroup = ChatGroupEntity(
                chatId = chatId,
                type = messageType?.toChatGroupType()?.value,
                messageType = messageType?.value,
                title = title,
                content = subTitle,
                time = time,
                icon = icon,
                unreadCount = 0,
                redPointType = ChatGroupRedPointType.SHOW_NUMBER.value,
                groupFrom = anonymousChatGroup.id,
                status = null,
                nimMessageId = null,
                friendUserId = toUserId,
                nimFriendAccount = account,
                nimLastAccount = account,
                remoteExtend = null,
            )
            val id = MessageDatabase.database()?.chatGroupDao?.addChatGroup(chatGroup)
            chatGroup.id = id
        } else {
            // Time, title and icon are assigned directly here, so unlike setChatGroupTime the time
            // may move earlier. Unread is raised by one.
            chatGroup.setToUserId(toUserId)
            chatGroup.unreadCount = (chatGroup.unreadCount ?: 0) + 1
            chatGroup.title = title
            chatGroup.content = subTitle
            chatGroup.time = time
            chatGroup.messageType = messageType?.value
            chatGroup.icon = icon
            MessageDatabase.database()?.chatGroupDao?.updateChatGroup(chatGroup)
        }
    }

    /**
     * 更新本地消息
     */
    fun updateChatMessageOnSync(message: IMMessage) {
        if (message !is ChatMessageEntity) {
            return
        }
        GlobalScope.launch {
            updateChatMessageOnSyncTask(message)
        }
    }

    /**
     * Messages without a chat id in the remote extension are skipped.
     */
    private suspend fun updateChatMessageOnSyncTask(message: ChatMessageEntity) {
        val remoteExtensionChatId = MessageBuild.getRemoteExtensionChatId(message) ?: return

        MessageDatabase.database()?.chatMessageDao?.updateChatMessage(message)

    }

    /**
     * 更新本地会话
     */
    fun updateChatGroupOnSync(chatId: Long?, content: String?) {
        if (!validChatId(chatId)) {
            return
        }
        GlobalScope.launch {
            updateChatGroupOnSyncTask(chatId, content)
        }
    }

    /**
     * Unread is reset to 0 first. Content is replaced only when non-null. The !! holds because
     * updateChatGroupOnSync validated the id before launching.
     */
    private suspend fun updateChatGroupOnSyncTask(chatId: Long?, content: String?) {
        MessageDatabase.database()?.chatGroupDao?.queryChatGroupByChatId(chatId!!)?.id?.let {
            MessageDatabase.database()?.chatGroupDao?.updateChatGroupUnCount(it, 0)
        }
        if (content != null) {
            MessageDatabase.database()?.chatGroupDao?.updateChatGroupSubTitle(
                chatId!!, content
            )
        }
    }

    /**
     * 添加一个会话列表
     */
    @Synchronized
    fun addChatGroupItem(
        title: String,
        type: ChatGroupType,
        time: Long,
        avatar: String? = null,
        subTitle: String? = null,
        unreadCount: Int = 1
    ): ChatGroupEntity? {
        // Rows are looked up by type, so there is one row per ChatGroupType here.
        var chatGroup =
            MessageDatabase.database()?.chatGroupDao?.queryChatGroupByType(type.value)
        if (chatGroup == null) {
            chatGroup = ChatGroupEntity(
                type = type.value,
                title = title,
                content = subTitle,
                unreadCount = unreadCount,
                redPointType = ChatGroupRedPointType.SHOW_RED_POINT.value,
                time = time,
                groupFrom = 0,
                icon = avatar
            )
            val id = MessageDatabase.database()?.chatGroupDao?.addChatGroup(chatGroup)
            chatGroup.id = id
        } else {
            // Unread is replaced with the given value, not added to it.
            chatGroup.unreadCount = unreadCount
            chatGroup.title = title
            chatGroup.content = subTitle
            chatGroup.icon = avatar
            chatGroup.setChatGroupTime(time)
            MessageDatabase.database()?.chatGroupDao?.updateChatGroup(chatGroup)
        }
        return chatGroup
    }

    fun saveChatGroupEntity(entity: ChatGroupEntity?): ChatGroupEntity? {
        return entity?.also { item ->
            val chatId = item.chatId
            // For a valid chat id, the stored row's id is copied onto the item, so addChatGroup is
            // keyed to that row. With no match the id becomes null.
            if (chatId != null && chatId > 0) {
                item.id = MessageDatabase.database()?.chatGroupDao?.queryChatGroupByChatId(chatId)?.id
            }
            val newId = MessageDatabase.database()?.chatGroupDao?.addChatGroup(item)
            item.id = newId
        }
    }

    fun saveChatMessageEntityList(entityList: List<ChatMessageEntity>?) {
        entityList?.let {
            MessageDatabase.database()?.chatMessageDao?.addChatMessage(it)
        }
    }

    /**
     * Synchronized so the read, increment and write of the unread counter do not interleave across
     * callers of this object's synchronized methods.
     */
    @Synchronized
    fun addLikeChatGroup(title: String, time: Long): ChatGroupEntity {
        val type = ChatGroupType.LIKE_GROUP
        var chatGroup =
            MessageDatabase.database()?.chatGroupDao?.queryChatGroupByType(type.value)
        if (chatGroup == null) {
            val unreadCount = 1
            chatGroup = ChatGroupEntity(
                type = type.value,
                messageType = type.value,
                status = 1,
                unreadCount = unreadCount,
                redPointType = ChatGroupRedPointType.SHOW_NUMBER.value,
                title = title,
                content = "有${unreadCount}人可能想和你聊一聊",
                time = time,
                groupFrom = 0
            )
            val id = MessageDatabase.database()?.chatGroupDao?.addChatGroup(chatGroup)
            chatGroup.id = id
        } else {
            // Example: a stored unread of 2 becomes 3, and the content shows 3.
            val unreadCount = (chatGroup.unreadCount ?: 0) + 1
            val subTitle =
                if (unreadCount > 0) "有${unreadCount}人可能想和你聊一聊" else "一共有1人想认识你"
            chatGroup.unreadCount = unreadCount
            chatGroup.title = title
            chatGroup.content = subTitle
            chatGroup.setChatGroupTime(time)
            MessageDatabase.database()?.chatGroupDao?.updateChatGroup(chatGroup)
        }
        return chatGroup
    }

    /**
     * 添加想聊天的会话列表
     */
    fun addLikeChat(
        groupFrom: Long,
        chatId: Long?,
        toUserId: Long?,
        account: String,
        title: String,
        subTitle: String,
        time: Long
    ): ChatGroupEntity {
        val type = ChatGroupType.LIKE_CHAT
        // Rows are keyed by type and NIM account, so each account has at most one LIKE_CHAT row.
        var chatGroup =
            MessageDatabase.database()?.chatGroupDao?.queryChatGroupByTypeAccount(
                type.value, account
            )
        if (chatGroup == null) {
            chatGroup = ChatGroupEntity(
                type = type.value,
                messageType = type.value,
                unreadCount = 1,
                redPointType = ChatGroupRedPointType.SHOW_RED_POINT.value,
                title = title,
                content = subTitle,
                time = time,
                chatId = chatId,
                groupFrom = groupFrom,
                friendUserId = toUserId,
                nimFriendAccount = account,
                nimLastAccount = account
            )
            val id = MessageDatabase.database()?.chatGroupDao?.addChatGroup(chatGroup)
            chatGroup.id = id
        } else {
            chatGroup.setToUserId(toUserId)
            // Unread is reset to 1 on each call, not incremented.
            chatGroup.unreadCount = 1
            chatGroup.title = title
            chatGroup.content = subTitle
            chatGroup.setChatGroupTime(time)
            chatGroup.nimFriendAccount = account
            MessageDatabase.database()?.chatGroupDao?.updateChatGroup(chatGroup)
        }
        return chatGroup
    }


    /**
     * 删除本地消息
     */
    fun deleteMessageOnSync(message: IMMessage) {
        if (message !is ChatMessageEntity) {
            return
        }
        GlobalScope.launch {
            deleteMessageOnSyncTask(message)
        }
    }

    private suspend fun deleteMessageOnSyncTask(message: ChatMessageEntity) {
        com.renrilin.friend.chat.deleteMessageOnSync(message)
    }

    /**
     * 删除会话
     */
    fun deleteChatGroupAndMessagesOnSync(data: ChatGroupEntity) {
        // Both launches are independent coroutines with no order between deleting messages and
        // deleting the group. Entities without a chat id delete no messages.
        GlobalScope.launch {
            deleteChatGroupMessagesTask(data)
        }
        GlobalScope.launch {
            deleteChatGroupTask(data)
        }
    }


    private suspend fun deleteChatGroupTask(data: ChatGroupEntity) {
        com.renrilin.friend.chat.deleteChatGroupOnSync(data)
    }


    private suspend fun deleteChatGroupMessagesTask(data: ChatGroupEntity) {
        data.chatId?.let {
            MessageDatabase.database()?.chatMessageDao?.deleteMessageByGroup(it)
        }
    }

    fun deleteChatGroupByType(chatGroupType: ChatGroupType) {
        GlobalScope.launch {
            deleteChatGroupByTypeTask(chatGroupType)
        }
    }

    private suspend fun deleteChatGroupByTypeTask(chatGroupType: ChatGroupType) {
        MessageDatabase.database()
            ?.chatGroupDao?.deleteChatGroupType(chatGroupType.value)
    }

    /**
     * 关联删除会话
     */
    fun deleteChatGroupFrom(data: ChatGroupEntity) {
        // Rows without a positive groupFrom have no parent. The parent is removed only once no
        // rows reference it, and a null count counts as zero.
        val groupFrom = data.groupFrom ?: 0
        if (groupFrom <= 0) {
            return
        }
        val count = MessageDatabase.database()?.chatGroupDao?.queryChatCountByFromGroup(groupFrom)
        if ((count ?: 0) <= 0) {
            MessageDatabase.database()?.chatGroupDao?.deleteChatGroup(groupFrom)
        }
    }

    /**
     * 清除会话未读数量
     */
    fun clearChatGroupRedCountOnSync(chatGroupEntity: ChatGroupEntity?) {
        // This needs the row id, not the chat id. An entity without one is ignored.
        val id = chatGroupEntity?.id ?: return
        GlobalScope.launch {
            clearChatGroupRedCountOnSyncTask(id, chatGroupEntity)
        }
    }

    private suspend fun clearChatGroupRedCountOnSyncTask(
        id: Long,
        chatGroupEntity: ChatGroupEntity
    ) {
        com.renrilin.friend.chat.clearChatGroupRedCountOnSync(id, chatGroupEntity)
    }

    /**
     * 用数据库统计未读数量
     */
    fun calculateAnonymousChatGroupRedCount(chatGroupType: ChatGroupType?) {
        if (chatGroupType != ChatGroupType.ANONYMOUS_CHAT) {
            return
        }
        val groupId =
            MessageDatabase.database()?.chatGroupDao?.queryChatGroupByType(ChatGroupType.ANONYMOUS_GROUP.value)?.id
        groupId?.let {
            val count = MessageDatabase.database()?.chatGroupDao?.queryChatGroupRedCount(it)
            MessageDatabase.database()?.chatGroupDao?.updateChatGroupUnCount(it, (count ?: 0))
        }
    }

    /**
     * 同步会话置顶状态
     */
    fun chatGroupTopOnSync(groupId: Long?, isTop: Boolean) {
        groupId ?: return
        GlobalScope.launch {
            chatGroupTopOnSyncTask(groupId, isTop)
        }
    }

    private suspend fun chatGroupTopOnSyncTask(groupId: Long?, isTop: Boolean) {
        // Only TOP or DEFAULT is written. clearChatGroupTag separately turns a tag of 0 into null.
        val topType = if (isTop) ChatGroupTagType.TOP else ChatGroupTagType.DEFAULT
        MessageDatabase.database()?.chatGroupDao?.updateChatGroupTag(groupId!!, topType?.value)
    }

    /**
     * 根据消息状态改变，更新到数据库
     */
    fun messageStatusChangeOnSync(message: IMMessage?) {
        message ?: return
        GlobalScope.launch {
            messageStatusChangeOnSyncTask(message)
        }
    }

    private suspend fun messageStatusChangeOnSyncTask(message: IMMessage) {
        // The group row is updated first so its id can be copied onto the message row.
        val chatGroup = updateChatGroupStatusChange(message)
        when (message.status) {
            MsgStatusEnum.success -> {
                chatGroup ?: return
                if (message is ChatMessageEntity) {
                    message.groupId = chatGroup.id
                    message.nimStatus = MsgStatusEnum.success.value
                    message.isRead = 1
                    updateChatMessageOnSync(message)
                }
            }
            MsgStatusEnum.read -> {
                if (message is ChatMessageEntity) {
                    message.isRead = 1
                    updateChatMessageOnSync(message)
                }
            }
            MsgStatusEnum.fail -> {
                // Only an anonymous chat's failure shows on the one anonymous row.
                if (toChatMessageType(message) != ChatMessageType.ANONYMOUS_CHAT) return
                val failGroup =
                    MessageDatabase.database()?.chatGroupDao?.queryChatGroupByType(ChatGroupType.ANONYMOUS_GROUP.value)
                failGroup ?: return
                failGroup.nimMessageId = message.uuid
                failGroup.nimFriendAccount = message.sessionId
                failGroup.content = getIMMessageSubTitle(message)
                failGroup.remoteExtend = getIMMessageExtensionString(message)
                failGroup.nimLastAccount = message.fromAccount
                failGroup.setChatGroupTime(message.time)
                MessageDatabase.database()?.chatGroupDao?.updateChatGroup(failGroup)
            }
            else -> {
            }
        }
    }

    /**
     * This returns null unless the message status is success and its extension carries a valid
     * chat id.
     */
    fun updateChatGroupStatusChange(message: IMMessage?): ChatGroupEntity? {
        message ?: return null
        if (message.status != MsgStatusEnum.success) {
            return null
        }
        val type = toChatMessageType(message)
        val chatId = MessageBuild.getRemoteExtensionChatId(message)
        if (!validChatId(chatId)) {
            return null
        }
        val extensionString = getIMMessageExtensionString(message)
        val subTitle = getIMMessageSubTitle(message)
        // For anonymous chats the shared parent also gets the latest content and time. Time is
        // assigned directly here, not through setChatGroupTime.
        if (type == ChatMessageType.ANONYMOUS_CHAT) {
            val anonymousGroup =
                MessageDatabase.database()?.chatGroupDao?.queryChatGroupByType(ChatGroupType.ANONYMOUS_GROUP.value)
            anonymousGroup?.apply {
                this.content = subTitle
            }?.apply {
                this.time = message.time
            }?.apply {
                clearChatGroupTag()
            }?.let {
                MessageDatabase.database()?.chatGroupDao?.updateChatGroup(it)
            }
        }

        val chatGroup = MessageDatabase.database()?.chatGroupDao?.queryChatGroupByChatId(chatId!!)
        chatGroup?.apply {
            status = message.status.value
        }?.apply {
            content = subTitle
        }?.apply {
            setChatGroupTime(message.time)
        }?.apply {
            nimMessageId = message.uuid
            nimFriendAccount = message.sessionId
            nimLastAccount = message.fromAccount
            remoteExtend = extensionString
            setLikeChatGroupFrom(message)
        }?.apply {
            clearChatGroupTag()
        }?.also {
            MessageDatabase.database()?.chatGroupDao?.updateChatGroup(it)
        }
        return chatGroup
    }

    /**
     * 添加消息
     */
    private fun addChatMessageOnSync(messageList: List<IMMessage>) {
        GlobalScope.launch {
            addChatMessageOnSyncTask(messageList)
        }
    }

    private suspend fun addChatMessageOnSyncTask(messageList: List<IMMessage>) {
        addChatGroupAndMessage(messageList)
    }

    /**
     * 同步到本地
     */
    @Synchronized
    fun addChatGroupAndMessage(messageList: List<IMMessage>) {
        // Two passes write every group row before any message row. A message whose group cannot be
        // resolved (null, or row id 0) is dropped rather than stored without a group. Synchronized:
        // received batches arrive on coroutines of their own, and two messages of a new chat would
        // otherwise each find no row and add one.
        val messages = mutableListOf<ChatMessageEntity>()
        for (item in messageList) {
            val chatGroup = addChatGroup(item)
            val groupId = chatGroup?.id ?: 0
            val messageEntity = if (groupId > 0) {
                toChatMessageEntity(item, groupId)
            } else {
                null
            }
            if (messageEntity != null) {
                messages.add(messageEntity)
            }
        }
        for (item in messages) {
            addChatMessage(item)
        }
    }

    /**
     * 同步单个消息到本地
     */
    fun addChatMessage(message: IMMessage?) {
        message ?: return
        val chatId = MessageBuild.getRemoteExtensionChatId(message)
        if (!validChatId(chatId)) {
            return
        }
        // The stored row id is looked up by message uuid and reused, so syncing the same message
        // again targets the existing row. The uuid must be non-null or !! throws.
        val messageEntity = toChatMessageEntity(message, (message as? ChatMessageEntity)?.groupId ?: chatId!!).also {
            it.id = MessageDatabase.database()?.chatMessageDao?.queryMessageByMessageUId(it.nimMessageUid!!)?.id
        }
        MessageDatabase.database()?.chatMessageDao?.addChatMessage(messageEntity)
    }

    /**
     * There is a single parent row of type ANONYMOUS_GROUP, and its unread follows
     * getMessageRedPointCount like a child row.
     */
    private fun createAnonymousChatGroup(message: IMMessage): ChatGroupEntity {
        val type = ChatGroupType.ANONYMOUS_GROUP.value
        var chatGroup = MessageDatabase.database()?.chatGroupDao?.queryChatGroupByType(type)
        val subTitle = getIMMessageSubTitle(message)
        val count = getMessageRedPointCount(message, chatGroup?.unreadCount)
        val remoteExtensionUserId = MessageBuild.getRemoteExtensionUserId(message)
        if (chatGroup == null) {
            chatGroup = ChatGroupEntity(
                type = type,
                messageType = toChatMessageType(message).value,
                unreadCount = count,
                redPointType = ChatGroupRedPointType.SHOW_NUMBER.value,
                title = "假面会话",
                content = subTitle,
                time = message.time,
                groupFrom = 0,
                friendUserId = remoteExtensionUserId,
                nimMessageId = message.uuid,
                nimFriendAccount = message.sessionId,
                nimLastAccount = message.fromAccount,
                remoteExtend = getIMMessageExtensionString(message)
            )
            val id = MessageDatabase.database()?.chatGroupDao?.addChatGroup(chatGroup)
            chatGroup.id = id
        } else {
            chatGroup.redPointType = ChatGroupRedPointType.SHOW_NUMBER.value
            chatGroup.unreadCount = count
            chatGroup.setToUserId(remoteExtensionUserId)
            chatGroup.content = subTitle
            chatGroup.setChatGroupTime(message.time)
            MessageDatabase.database()?.chatGroupDao?.updateChatGroup(chatGroup)
        }
        return chatGroup
    }

    /**
     * This variant never changes unread. Null or empty content keeps the stored content.
     */
    private fun createAnonymousChatGroup(
        messageType: ChatMessageType?,
        content: String?,
        time: Long
    ): ChatGroupEntity {
        val type = ChatGroupType.ANONYMOUS_GROUP.value
        var chatGroup = MessageDatabase.database()?.chatGroupDao?.queryChatGroupByType(type)
        if (chatGroup == null) {
            chatGroup = ChatGroupEntity(
                type = ChatGroupType.ANONYMOUS_GROUP.value,
                messageType = messageType?.value,
                unreadCount = 0,
                redPointType = ChatGroupRedPointType.SHOW_NUMBER.value,
                title = "假面会话",
                content = content,
                time = time,
                groupFrom = 0,
            )
            val id = MessageDatabase.database()?.chatGroupDao?.addChatGroup(chatGroup)
            chatGroup.id = id
        } else {
            chatGroup.redPointType = ChatGroupRedPointType.SHOW_NUMBER.value
            if (content.isNullOrEmpty().not()) {
                chatGroup.content = content
            }
            chatGroup.setChatGroupTime(time)
            MessageDatabase.database()?.chatGroupDao?.updateChatGroup(chatGroup)
        }
        return chatGroup
    }

    /**
     * This returns null when the message type has no group type or the chat id is invalid.
     */
    private fun addChatGroup(message: IMMessage): ChatGroupEntity? {
        val messageType = toChatMessageType(message)
        val type = messageType.toChatGroupType() ?: return null
        val title = getIMMessageTitle(message)
        val subTitle = getIMMessageSubTitle(message)
        val icon = MessageBuild.getRemoteExtensionAvatar(message)
        val extensionString = getIMMessageExtensionString(message)
        var groupFrom = 0L
        // The anonymous parent group is created or updated before the chat id check, and its row
        // id becomes groupFrom for the child row.
        if (messageType == ChatMessageType.ANONYMOUS_CHAT) {
            groupFrom = createAnonymousChatGroup(message).id ?: 0L
        }
        val chatId = MessageBuild.getRemoteExtensionChatId(message)
        if (!validChatId(chatId)) {
            return null
        }
        val remoteExtensionUserId = MessageBuild.getRemoteExtensionUserId(message)
        var chatGroup =
            MessageDatabase.database()?.chatGroupDao?.queryChatGroupByChatId(chatId!!)
        // The unread count builds on the stored row's count. A new row starts from 0 plus this
        // message.
        val count = getMessageRedPointCount(message, chatGroup?.unreadCount)
        if (chatGroup == null) {
            chatGroup = ChatGroupEntity(
                type = type.value,
                messageType = messageType.value,
                unreadCount = count,
                title = title,
                content = subTitle,
                time = message.time,
                status = message.status.value,
                icon = icon,
                redPointType = ChatGroupRedPointType.SHOW_NUMBER.value,
                chatId = chatId,
                groupFrom = groupFrom,
                friendUserId = remoteExtensionUserId,
                nimFriendAccount = message.sessionId,
                nimLastAccount = message.fromAccount,
                remoteExtend = extensionString,
                nimMessageId = message.uuid,
            )
        } else {
            chatGroup.status = message.status.value
            chatGroup.unreadCount = count
            // a tip that NotificationManager stores carries no name or avatar: the chat keeps its own
            if (title.isNotEmpty()) chatGroup.title = title
            chatGroup.setToUserId(remoteExtensionUserId)
            chatGroup.content = subTitle
            chatGroup.setChatGroupTime(message.time)
            chatGroup.setLikeChatGroupFrom(message)
            if (!icon.isNullOrEmpty()) chatGroup.icon = icon
            chatGroup.clearChatGroupTag()
            chatGroup.nimMessageId = message.uuid
            chatGroup.nimFriendAccount = message.sessionId
            chatGroup.nimLastAccount = message.fromAccount
            chatGroup.remoteExtend = extensionString
        }
        // addChatGroup is used for both new and existing rows. The returned id is written back so
        // later message rows can reference it.
        val id = MessageDatabase.database()?.chatGroupDao?.addChatGroup(chatGroup)
        chatGroup.id = id
        return chatGroup
    }

    /**
     * Null and non-positive ids are ignored, keeping the stored friend id.
     */
    private fun ChatGroupEntity.setToUserId(userId: Long?) {
        if ((userId ?: 0) > 0) {
            this.friendUserId = userId
        }
    }

    private fun ChatGroupEntity.clearChatGroupTag() {
        if (this.tag == 0) {
            this.tag = null
        }
    }

    /**
     * Time only moves forward, and equal is accepted. A null stored time counts as 0, so the first
     * time is always taken. Example: stored 1000 with incoming 900 keeps 1000, while incoming 1200
     * replaces it.
     */
    private fun ChatGroupEntity.setChatGroupTime(time: Long?) {
        time?.let {
            if (this.time ?: 0 <= it) {
                this.time = it
            }
        }
    }

    /**
     * A LIKE_CHAT row becomes a REAL_CHAT row on the first non-local message. It is detached from
     * its parent (groupFrom 0) and shows a numeric badge. Local messages never promote it.
     */
    private fun ChatGroupEntity.setLikeChatGroupFrom(message: IMMessage) {
        if (this.chatGroupType != ChatGroupType.LIKE_CHAT
            || MessageBuild.isLocalMessage(message)
        ) {
            return
        }
        this.groupFrom = 0
        this.type = ChatGroupType.REAL_CHAT.value
        this.redPointType = ChatGroupRedPointType.SHOW_NUMBER.value
    }

    /**
     * 收到的消息不属于当前打开的会话时，未读数加一
     */
    private fun getMessageRedPointCount(message: IMMessage, count: Int?): Int {
        val red = count ?: 0
        // Unread grows only for incoming messages outside the chat now open. Example: with count
        // 3, an incoming message for another chat gives 4, while an outgoing one stays at 3.
        return if (MessageBuild.getRemoteExtensionChatId(message) != openChatId && message.direct == MsgDirectionEnum.In) {
            red + 1
        } else {
            red
        }
    }

    fun toChatMessageEntity(message: IMMessage, groupId: Long): ChatMessageEntity {
        return toChatMessageEntity(message, groupId, null)
    }

    /**
     * A non-null chatId overrides the id read from the remote extension.
     */
    fun toChatMessageEntity(message: IMMessage, groupId: Long?, chatId: Long?): ChatMessageEntity {
        return ChatMessageEntity(
            groupId = groupId,
            chatId = chatId ?: MessageBuild.getRemoteExtensionChatId(message),
            chatType = toChatMessageType(message).value,
            nimMessageType = message.msgType.value,
            category = toChatMessageCategory(message).value,
            nimStatus = message.status.value,
            friendAccount = message.sessionId,
            nimFromAccount = message.fromAccount,
            nimTime = message.time,
            nimDirect = message.direct.value,
            nimContent = message.content,
            isRead = if (message.isRemoteRead) 1 else 0,
            nimAttach = message.attachment?.toJson(false),
            nimMessageUid = message.uuid,
            remoteExtend = getIMMessageExtensionString(message)
        )
    }

    /**
     * Gson writes a null map as the text "null".
     */
    private fun getIMMessageExtensionString(message: IMMessage): String {
        return Gson().toJson(message.remoteExtension)
    }


    /**
     * The extension title is used first, and fromNick otherwise.
     */
    private fun getIMMessageTitle(message: IMMessage): String {
        return MessageBuild.getRemoteExtensionTitle(message) ?: message.fromNick
    }

    /**
     * Image, video and audio map to fixed labels. Custom attachments use their own text, and
     * anything else uses the message content.
     */
    private fun getIMMessageSubTitle(message: IMMessage): String {
        return if (message.msgType == MsgTypeEnum.image) {
            "[图片]"
        } else if (message.msgType == MsgTypeEnum.video) {
            "[视频]"
        } else if (message.msgType == MsgTypeEnum.audio) {
            "[语音]"
        } else {
            val attachment = message.attachment
            if (attachment is FriendCardCustomAttachment) {
                "[名片]"
            } else if (attachment is VideoCardViewAttachment) {
                // A null or empty reply text falls back to the fixed video label.
                attachment.data?.replyText
                    .let {
                        if (it.isNullOrEmpty()) {
                            "[来自视频消息]"
                        } else it
                    }
            } else if (attachment is CustomTipAttachment) {
                attachment.data?.content ?: ""
            } else if (attachment is AnonymousPostCardAttachment) {
                attachment.data?.title ?: ""
            } else {
                message.content
            }
        }
    }

    fun toChatMessageType(message: IMMessage): ChatMessageType {
        return MessageBuild.getRemoteExtensionType(message)
    }

    private fun toChatMessageCategory(message: IMMessage): ChatMessageCategory {
        // A null msgType and any type not listed both map to UNDEF.
        return when (message.msgType ?: return ChatMessageCategory.UNDEF) {
            MsgTypeEnum.text -> ChatMessageCategory.TEXT
            MsgTypeEnum.audio -> ChatMessageCategory.AUDIO
            MsgTypeEnum.image -> ChatMessageCategory.IMAGE
            MsgTypeEnum.video -> ChatMessageCategory.VIDEO
            MsgTypeEnum.tip -> ChatMessageCategory.TIP
            else -> ChatMessageCategory.UNDEF
        }
    }

    /**
     * 清除喜欢的会话列表红点
     */
    fun clearLikeChatGroupRedPointOnAsync() {
        GlobalScope.launch {
            clearLikeChatGroupRedPointOnAsyncTask()
        }
    }

    private suspend fun clearLikeChatGroupRedPointOnAsyncTask() {
        clearLikeChatGroupRedPoint(null)
    }

    /**
     * 清除喜欢的会话列表红点
     */
    fun clearLikeChatGroupRedPoint(count: Int?) {
        val chatGroup =
            MessageDatabase.database()?.chatGroupDao?.queryChatGroupByType(ChatGroupType.LIKE_GROUP.value)
        chatGroup?.apply {
            unreadCount = 0
            if ((count ?: 0) > 0) {
                content = "一共有${count}人想认识你"
            }
        }?.let {
            MessageDatabase.database()?.chatGroupDao?.updateChatGroup(it)
        }
    }

    /**
     * This always returns P2P, whatever chatInfo holds.
     */
    @JvmStatic
    fun getMessageSessionType(chatInfo: ChatInfo?): SessionTypeEnum {
        return SessionTypeEnum.P2P
    }

    fun recentContactChange(recentContactList: List<RecentContact>?) {
        recentContactList ?: return
    }

}
