/*
 * Builds and reads the extras that chat messages carry for the NetEase IM SDK: remote extension
 * keys, offline push payloads, anti-spam options and local-only configuration. Each builder writes
 * into the message's remoteExtension, pushPayload or localExtension map and reuses an existing
 * map, so entries set earlier survive. The readers parse the same keys back and convert numbers
 * through their string form, so a value stored as 12 or as 12.0 reads the same way.
 * setMessageLocalConfig marks a message as local by turning off sync, push and persistence and
 * setting a flag in localExtension, and isLocalMessage later checks that flag.
 */
package com.netease.nim.uikit

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.netease.nim.uikit.attachment.AnonymousPostCardAttachment
import com.netease.nim.uikit.attachment.AnonymousPostCardAttachmentData
import com.netease.nim.uikit.push.PushData
import com.netease.nim.uikit.push.PushResult
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.NIMAntiSpamOption
import com.renrilin.friend.chat.entity.ChatMessageType
import com.renrilin.friend.message.api.Post
import com.renrilin.friend.message.api.Tip
import com.renrilin.friend.message.chat.attachment.CustomTipAttachment
import com.renrilin.friend.message.chat.attachment.CustomTipAttachmentData
import com.renrilin.friend.message.service.CustomNotificationType

object MessageBuild {

    /**
     * The builders and readers below share these map keys, so renaming one stops older messages
     * from being read.
     */
    const val keyChatId = "chat_id"
    const val keyUserId = "user_id"
    const val keyType = "type"
    const val keyNickName = "user_nickname"
    const val keyAvatar = "user_avatar"
    const val keyIsHelper = "is_helper"
    const val keyMessageTipCount = "message_tip_count"
    const val keyPayLoadData = "data"
    const val keyIsLocalMessage = "is_local_message"

    /**
     * 构造IMKit内部类型支持的拓展信息
     */
    fun buildRemoteExtension(
        message: IMMessage,
        chatId: Long?,
        userId: Long?,
        type: ChatMessageType? = ChatMessageType.REAL_CHAT,
        nickName: String? = "",
        avatar: String? = ""
    ) {
        // Null arguments leave their key untouched rather than removing it; by default type is
        // REAL_CHAT and nickName and avatar are empty strings.
        val extension = message.remoteExtension ?: LinkedHashMap()
        chatId?.let { extension[keyChatId] = it }
        userId?.let { extension[keyUserId] = it }
        // Stores the enum's numeric value, which getRemoteExtensionType maps back to the enum.
        type?.let { extension[keyType] = it.value }
        nickName?.let { extension[keyNickName] = it }
        avatar?.let { extension[keyAvatar] = it }
        // Assigned back because the map may be a newly created one.
        message.remoteExtension = extension
    }

    /**
     * 创建系统消息
     */
    fun createMessageTip(
        sessionId: String?,
        chatId: Long?,
        userId: Long?,
        tips: Tip?
    ): IMMessage? {
        // A null tips gives null; otherwise a P2P custom message whose data holds the tip content
        // in three fields plus the emphasized part.
        tips?.let {
            val attachment = CustomTipAttachmentData(
                chatId,
                userId,
                it.content,
                it.content,
                it.content,
                it.emphasizeContent
            )
            val customTip = CustomTipAttachment()
            val message = MessageBuilder.createCustomMessage(
                sessionId,
                SessionTypeEnum.P2P,
                customTip
            )
            customTip.data = attachment
            // When the tip content is null or empty, it falls back to the same data object's
            // toContent.
            if (attachment.content.isNullOrEmpty()) {
                attachment.content = attachment.toContent
            }
            return message
        }
        return null
    }

    /**
     * 创建匿名卡片
     */
    fun createAnonymousCard(
        sessionId: String?,
        chatId: Long?,
        userId: Long?,
        post: Post?
    ): IMMessage? {
        // A null post gives null; images whose url is null are dropped, and a null image list
        // stays null.
        post?.let {
            val postId = it.postId
            val title = it.title
            val text = it.text
            val tagName = it.tagName
            val imageList = it.images?.mapNotNull { image ->
                image.url
            }
            val attachment = AnonymousPostCardAttachmentData(
                sessionId,
                chatId,
                userId,
                postId,
                title,
                text,
                tagName,
                imageList
            )
            val customPostCard = AnonymousPostCardAttachment()
            val message = MessageBuilder.createCustomMessage(
                sessionId,
                SessionTypeEnum.P2P,
                customPostCard
            )
            customPostCard.data = attachment
            // Unlike tips, the card is configured as a local message with status success.
            setMessageLocalConfig(message)
            return message
        }
        return null
    }

    /**
     * 设置离线推送信息
     */
    fun buildMessagePayload(
        message: IMMessage,
        chatId: Long?,
        fromUserId: Long?,
        toUserId: Long?
    ) {
        // The push type is always START_CHAT.
        val type = CustomNotificationType.START_CHAT.value
        buildPayload(message, type, chatId, fromUserId, toUserId)
    }

    /**
     * 设置离线推送信息
     */
    private fun buildPayload(
        message: IMMessage,
        type: Int,
        chatId: Long?,
        fromUserId: Long?,
        toUserId: Long?
    ): IMMessage {
        // Existing payload entries are kept, and "data" is only written when the built map is
        // non-null and non-empty, so a failed conversion leaves the earlier entries as they were.
        val payload = message.pushPayload ?: LinkedHashMap()
        val pushData = createPayloadData(message, chatId, fromUserId, toUserId, type)
        pushData?.let {
            if (it.isNotEmpty()) {
                payload[keyPayLoadData] = it
            }
        }
        message.pushPayload = payload
        return message
    }

    /**
     * 构造离线推送信息
     */
    private fun createPayloadData(
        message: IMMessage,
        chatId: Long?,
        fromUserId: Long?,
        toUserId: Long?,
        type: Int
    ): Map<String, Any>? {
        try {
            // PushData is filled from the given ids, the message's session id, sender account and
            // sender nickname, plus two fixed values.
            val data = PushData(
                chatId,
                fromUserId,
                toUserId,
                message.sessionId,
                message.fromAccount,
                2,
                0,
                message.fromNick
            )
            val pushResult = PushResult(type, data)
            // Round-trips through JSON to get a plain map for the SDK; with Gson's default Map
            // typing, numbers come back as Double, so chatId 12 becomes 12.0.
            val resultJson = Gson().toJson(pushResult)
            return Gson().fromJson<Map<String, Any>>(
                resultJson,
                object : TypeToken<Map<String, Any>>() {}.type
            )
        } catch (e: Exception) {
            // Any failure is printed and returned as null, which buildPayload skips.
            e.printStackTrace()
            return null
        }
    }

    /**
     * 获取userId
     */
    fun getRemoteExtensionUserId(message: IMMessage?): Long? {
        // Parsing through the string lets a stored 12 or 12.0 both give 12; a non-numeric value
        // throws NumberFormatException.
        return message?.remoteExtension?.get(keyUserId)?.toString()?.toDouble()?.toLong()
    }

    /**
     * 获取type
     */
    fun getRemoteExtensionType(message: IMMessage?): ChatMessageType {
        // A null message or a missing key falls back to REAL_CHAT; a stored 3.0 becomes 3 before
        // the lookup.
        val value = message?.remoteExtension?.get(keyType)?.toString()?.toFloat()?.toInt()
        return if (value != null){
            ChatMessageType.valueOf(value)
        } else{
            ChatMessageType.REAL_CHAT
        }
    }

    /**
     * 获取chatId
     */
    fun getRemoteExtensionChatId(message: IMMessage?): Long? {
        // Same parsing as the userId reader: 12 and 12.0 both give 12.
        return message?.remoteExtension?.get(keyChatId)?.toString()?.toDouble()?.toLong()
    }

    /**
     * 获取title
     */
    fun getRemoteExtensionTitle(message: IMMessage?): String? {
        // Reads the nickname key; any stored value is returned in its string form.
        return message?.remoteExtension?.get(keyNickName)?.toString()
    }

    /**
     * 获取avatar
     */
    fun getRemoteExtensionAvatar(message: IMMessage?): String? {
        return message?.remoteExtension?.get(keyAvatar)?.toString()
    }

    /**
     * 获取isOfficialHelper
     */
    fun getRemoteExtensionHelper(message: IMMessage?): Boolean {
        // True only when the stored value is numerically 1, such as 1 or 1.0; a null message or a
        // missing key gives false.
        return message?.remoteExtension?.get(keyIsHelper)?.toString()?.toFloat()
            ?.toLong() == 1L
    }

    /**
     * 获取messageTipCount
     */
    fun getRemoteExtensionTipCount(message: IMMessage?): Int? {
        // Null when absent; fractions are truncated, so 2.7 gives 2.
        return message?.remoteExtension?.get(keyMessageTipCount)?.toString()?.toFloat()
            ?.toInt()
    }

    /**
     * 设置本地消息
     */
    private fun setLocalMessage(message: IMMessage) {
        // Keeps the other local extension entries and adds the flag that isLocalMessage reads.
        val extension = message.localExtension ?: LinkedHashMap()
        extension[keyIsLocalMessage] = true
        message.localExtension = extension
    }

    /**
     * 是否本地消息
     */
    fun isLocalMessage(message: IMMessage?): Boolean {
        // Compared with true, so a missing map, a missing key or a non-Boolean value all give
        // false.
        return message?.localExtension?.get(keyIsLocalMessage) == true
    }

    /**
     * 发信时需要对信息进行检测，默认已开启
     */
    fun setNIMMessageAntiSpam(message: IMMessage) {
        // The option is enabled even when the message type yields no content to check.
        val antiSpamOption = NIMAntiSpamOption()
        antiSpamOption.enable = true
        setNimAntiSpamOption(message, antiSpamOption)
        message.setNIMAntiSpamOption(antiSpamOption)
    }

    /**
     * 发信时需要对信息进行检测，定制检测语句
     */
    fun setNIMMessageAntiSpam(message: IMMessage, content: String?) {
        // A null content leaves the message without an option; otherwise the given string is sent
        // as text type 1, whatever the message type.
        content?.let {
            val antiSpamOption = NIMAntiSpamOption()
            antiSpamOption.enable = true
            //1	文本；2	图片；3	视频
            val textAntiSpamData = AntiSpamData(
                type = 1,
                data = it
            )
            antiSpamOption.content = Gson().toJson(textAntiSpamData)
            message.setNIMAntiSpamOption(antiSpamOption)
        }
    }

    /**
     * 设置消息本地配置
     */
    fun setMessageLocalConfig(message: IMMessage) {
        // Marks the message as already sent successfully.
        setMessageLocalConfig(message, MsgStatusEnum.success)
    }

    /**
     * 设置消息本地配置
     */
    private fun setMessageLocalConfig(message: IMMessage, msgStatus: MsgStatusEnum) {
        // The config, the status and the local flag are set together; isLocalMessage relies only
        // on the flag.
        val config = CustomMessageConfig()
        buildLocalConfig(config)
        message.config = config
        message.status = msgStatus
        setLocalMessage(message)
    }

    /**
     * 构造本地消息配置
     */
    private fun buildLocalConfig(config: CustomMessageConfig) {
        // 排除本地消息同步历史记录
        config.enableHistory = false
        // 排除本地消息同步云端漫游
        config.enableRoaming = false
        // 排除本地消息多端同步
        config.enableSelfSync = false
        // 排除本地消息计入消息推送
        config.enablePush = false
        // 排除本地消息推送昵称
        config.enablePushNick = false
        // 排除本地消息使用未读数
        config.enableUnreadCount = false
        // 排除本地消息路由
        config.enableRoute = false
        // 排除本地消息持久化存储
        config.enablePersist = false
    }

    /**
     * 根据消息类型设置反垃圾检测内容
     */
    private fun setNimAntiSpamOption(message: IMMessage, nimAntiSpamOption: NIMAntiSpamOption) {
        // Type 0 stands for an unsupported message type, and content is only used when type is
        // above 0.
        var type: Int = 0
        var content: String = ""

        if (message.msgType == MsgTypeEnum.text) {
            type = 1
            content = message.content
        } else if (message.msgType == MsgTypeEnum.image) {
            type = 2
            // For images and videos, the attachment's local path is the data sent for checking.
            val imageAttachment = message.attachment as ImageAttachment
            content = imageAttachment.path
        } else if (message.msgType == MsgTypeEnum.video) {
            type = 3
            val videoAttachment = message.attachment as VideoAttachment
            content = videoAttachment.path
        }
        // For any other message type the option gets no content.
        if (type > 0) {
            val antiSpamData = AntiSpamData(
                type = type,
                data = content
            )
            nimAntiSpamOption.content = Gson().toJson(antiSpamData)
        }
    }
}
