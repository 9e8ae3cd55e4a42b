package com.renrilin.friend.chat

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

import com.renrilin.friend.chat.entity.ChatGroupRedPointType
import com.renrilin.friend.chat.entity.ChatGroupType

/**
 * Room maps this class to the chat_group table. Each ColumnInfo name is the stored column, so
 * renaming a property keeps the schema, but changing a name changes it; friendUserId is stored as
 * to_user_id. Every property is nullable, and those without a default, title, content and time,
 * must be passed on construction.
 */
@Entity(tableName = "chat_group")
data class ChatGroupEntity(

        @ColumnInfo(name = "id")
        @PrimaryKey(autoGenerate = true)
        var id: Long? = null   ,

        @ColumnInfo(name = "chat_id")
        var chatId: Long? = 0,

        /**
         * 分组
         */
        @ColumnInfo(name = "type")
        var type: Int? = 0,

        /**
         * 用来给服务器的消息分组
         */
        @ColumnInfo(name = "message_type")
        var messageType: Int? = 0,

        @ColumnInfo(name = "status")
        var status: Int? = 0,

        @ColumnInfo(name = "unread_count")
        var unreadCount: Int? = 0,

        /**
         * 红点类型
         */
        @ColumnInfo(name = "red_point_type")
        var redPointType: Int? = 0,

        /**
         * 标题
         */
        @ColumnInfo(name = "title")
        var title: String?,
        /**
         * 内容
         */
        @ColumnInfo(name = "content")
        var content: String?,

        /**
         * 消息的最后时间
         * 会话中最后一句的时间
         */
        @ColumnInfo(name = "time")
        var time: Long?,

        /**
         * 标签
         */
        @ColumnInfo(name = "tag")
        var tag: Int? = null,
        /**
         * 分组来源的用户
         */
        @ColumnInfo(name = "group_from")
        var groupFrom: Long? = 0,
        /**
         * icon 头像
         */
        @ColumnInfo(name = "icon")
        var icon: String? = null,
        /**
         * 用户的 userId
         */
        @ColumnInfo(name = "to_user_id")
        var friendUserId: Long? = null,

        @ColumnInfo(name = "nim_message_id")
        var nimMessageId: String? = null,
        @ColumnInfo(name = "nim_friend_account")
        var nimFriendAccount: String? = null,
        @ColumnInfo(name = "nim_last_account")
        var nimLastAccount: String? = null,
        @ColumnInfo(name = "local_extend")
        var localExtend: String? = null,
        @ColumnInfo(name = "remote_extend")
        var remoteExtend: String? = null
) {

    /**
     * Computed from type on each read. Having no backing field, it is not a column.
     */
    val chatGroupType: ChatGroupType?
        get() = ChatGroupType.valueOf(type)

    /**
     * Computed from redPointType on each read and not stored; its type is whatever valueOf
     * returns.
     */
    val chatGroupRedPointType
        get() = ChatGroupRedPointType.valueOf(redPointType)

}
