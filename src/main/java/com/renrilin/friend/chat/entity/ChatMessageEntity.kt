/*
 * Maps rows of the chat_message table to the NIM SDK's IMMessage, so a stored row can be passed
 * wherever an SDK message is expected. The getters turn the nullable int and string columns into
 * SDK enums and strings, using fallback values for nulls. Each call to the attachment getter
 * rebuilds the attachment from the nim_attach string, and each call to an extension getter parses
 * its JSON text with Gson. Of the IMMessage setters, only setStatus and setLocalExtension change a
 * field, and saving the row back to the table is left to the caller. The session type is always
 * P2P.
 */
package com.renrilin.friend.chat.entity

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.netease.nim.uikit.attachment.CustomAttachParser
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.MemberPushOption
import com.netease.nimlib.sdk.msg.model.NIMAntiSpamOption

/**
 * 消息记录
 * @param groupId 接收方群组id
 * @param chatId 接收方一对一id
 * @param nimMessageType 消息类型（文本、图片）
 * @param chatType 聊天类型（实名聊天，匿名聊天）
 * @param nimMessageUid 消息id （客户端唯一id）
 * @param friendAccount 对方的账号
 * @param nimFromAccount 发送消息方的账号
 * @param nimStatus 消息状态
 * @param nimTime 发送时间戳
 * @param nimDirect 消息发送方向
 * @param nimContent 消息内容（纯文本）
 * @param isRead 消息是否已读
 * @param nimAttach 消息的附件（图片/音频/视频/自定义）
 * @param localExtend 本地扩展字段
 * @param remoteExtend 云端扩展字段
 */
@Entity(tableName = "chat_message")
class ChatMessageEntity(
        @PrimaryKey(autoGenerate = true)
        @ColumnInfo(name = "id")
        var id: Long? = null,
        @ColumnInfo(name = "group_id")
        var groupId: Long? = 0,
        @ColumnInfo(name = "chat_id")
        var chatId: Long? = 0,
        @ColumnInfo(name = "chat_type")
        var chatType: Int? = 0,
        @ColumnInfo(name = "type")
        var nimMessageType: Int? = 0,
        @ColumnInfo(name = "category")
        var category: Int? = 0,
        @ColumnInfo(name = "status")
        var nimStatus: Int? = 0,
        //nim接口所需字段
        @ColumnInfo(name = "friend_account")
        var friendAccount: String?,
        @ColumnInfo(name = "from_account")
        var nimFromAccount: String?,

        @ColumnInfo(name = "time")
        var nimTime: Long? = 0,
        @ColumnInfo(name = "direct")
        var nimDirect: Int? = 0,
        @ColumnInfo(name = "content")
        var nimContent: String?,
        @ColumnInfo(name = "is_read")
        var isRead: Int? = 0,
        @ColumnInfo(name = "nim_attach")
        var nimAttach: String?,
        @ColumnInfo(name = "nim_message_uid")
        var nimMessageUid: String?,
        @ColumnInfo(name = "local_extend")
        var localExtend: String? = null,
        @ColumnInfo(name = "remote_extend")
        var remoteExtend: String? = null
) : IMMessage {
    override fun getConfig(): CustomMessageConfig? = null

    override fun getFromNick(): String = ""

    override fun getMemberPushOption(): MemberPushOption? = null

    override fun getPushContent(): String? = null

    override fun getPushPayload(): MutableMap<String, Any>? = null

    override fun getTeamMsgUnAckCount(): Int = 0

    override fun getTeamMsgAckCount(): Int = 0

    override fun hasSendAck(): Boolean = false

    override fun getFromClientType(): Int = 0

    override fun isInBlackList(): Boolean = false

    override fun isRemoteRead(): Boolean = false


    override fun needMsgAck(): Boolean = false

    override fun getNIMAntiSpamOption(): NIMAntiSpamOption? = null

    override fun setConfig(config: CustomMessageConfig?) {

    }

    override fun setMsgAck() {

    }

    override fun setDirect(direct: MsgDirectionEnum?) {

    }

    override fun setContent(content: String?) {

    }

    override fun setFromAccount(account: String?) {

    }


    override fun setClientAntiSpam(hit: Boolean) {

    }

    override fun setNIMAntiSpamOption(nimAntiSpamOption: NIMAntiSpamOption?) {


    }

    override fun setForceUploadFile(forceUpload: Boolean) {

    }


    override fun setMemberPushOption(pushOption: MemberPushOption?) {

    }


    override fun setPushContent(pushContent: String?) {


    }

    override fun setPushPayload(pushPayload: MutableMap<String, Any>?) {


    }

    override fun getStatus(): MsgStatusEnum {
        // A null column is read as 1, while a new entity's default is 0, so a null status and a
        // default status can map to different enum values.
        return MsgStatusEnum.statusOfValue(nimStatus ?: 1)
    }


    override fun setStatus(status: MsgStatusEnum?) {
        // A null status stores null, which getStatus then reads as 1.
        nimStatus = status?.value
    }

    override fun getDirect(): MsgDirectionEnum {
        // A null direction is read as 0.
        return MsgDirectionEnum.directionOfValue(nimDirect ?: 0)
    }

    override fun getFromAccount(): String {
        return nimFromAccount ?: ""
    }

    override fun getSessionType(): SessionTypeEnum {
        return SessionTypeEnum.P2P
    }

    override fun getSessionId(): String {
        // Uses friendAccount, not nimFromAccount, so messages sent to and received from the same
        // friend share one session id.
        return friendAccount ?: ""
    }

    override fun getAttachStatus(): AttachStatusEnum {
        // Reports transferred whatever nim_attach holds, and setAttachStatus does not change this.
        return AttachStatusEnum.transferred
    }


    /**
     * Each call builds a new object from the nim_attach text, chosen by nimMessageType. For
     * example, a type equal to MsgTypeEnum.image.value gives an ImageAttachment, a custom type
     * goes through CustomAttachParser, and text or a null type gives null. setAttachment has no
     * effect, so changes to the returned object are not stored.
     */
    override fun getAttachment(): MsgAttachment? {
        return when (nimMessageType) {
            MsgTypeEnum.image.value -> {
                ImageAttachment(nimAttach)
            }
            MsgTypeEnum.audio.value -> {
                AudioAttachment(nimAttach)
            }
            MsgTypeEnum.video.value -> {
                VideoAttachment(nimAttach)
            }
            MsgTypeEnum.custom.value -> CustomAttachParser().parse(nimAttach)
            else -> {
                null
            }
        }
    }

    override fun getTime(): Long {
        return nimTime ?: 0
    }

    override fun isTheSame(message: IMMessage?): Boolean {
        // Compares only uuids. A null message matches when nimMessageUid is also null, because
        // both sides are then null.
        return message?.uuid == nimMessageUid
    }

    override fun getContent(): String {
        return nimContent ?: ""
    }

    override fun getUuid(): String {
        return nimMessageUid ?: ""
    }

    override fun getMsgType(): MsgTypeEnum? {
        // Returns null when no enum entry has the stored value, for example when the type column
        // is null.
        return MsgTypeEnum.values().firstOrNull { it.value == nimMessageType }
    }


    override fun setAttachStatus(attachStatus: AttachStatusEnum?) {

    }


    override fun setAttachment(attachment: MsgAttachment?) {

    }


    override fun getRemoteExtension(): MutableMap<String, Any>? {
        // A null or empty column gives null. Otherwise a new Gson parses the JSON object into a
        // map, and Gson reads numbers stored under Any values as Double, so a stored 3 comes back
        // as 3.0.
        if (remoteExtend.isNullOrEmpty()) {
            return null
        } else {
            return Gson().fromJson<MutableMap<String, Any>>(
                    remoteExtend, object : TypeToken<MutableMap<String?, Any?>?>() {}.type
            )
        }

    }

    override fun getLocalExtension(): MutableMap<String, Any>? {
        if (localExtend.isNullOrEmpty()) {
            return null
        } else {
            return Gson().fromJson<MutableMap<String, Any>>(
                    localExtend, object : TypeToken<MutableMap<String?, Any?>?>() {}.type
            )
        }
    }

    override fun setLocalExtension(localExtension: MutableMap<String, Any>?) {
        // A null map is written as the text "null". getLocalExtension then finds a non-empty
        // string, and Gson parses it back to null, so null round-trips.
        localExtend = Gson().toJson(localExtension)
    }

    /**
     * Has no effect, so remote_extend changes only through the remoteExtend property.
     */
    override fun setRemoteExtension(remoteExtension: MutableMap<String, Any>?) {

    }

}
