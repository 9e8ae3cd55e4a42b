/*
 * Defines the Room row for the chat table, with indexes on the sender user id, the sender account
 * and the chat id.
 */
package com.renrilin.friend.message.database

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.Index
import android.arch.persistence.room.PrimaryKey

/**
 * Every column is nullable. fromAccount has no default, so each caller must pass it, and it is the
 * key that ChatDao's account lookup matches.
 */
@Entity(tableName = "chat", indices = [Index("from_user_id"), Index("from_account"), Index("chat_id")])
data class ChatEntity(
        @PrimaryKey(autoGenerate = true)
        @ColumnInfo(name = "id")
        var id: Long? = 0,
        @ColumnInfo(name = "chat_id")
        var chatId: Long? = 0,
        @ColumnInfo(name = "from_user_id")
        var fromUserId: Long? = 0,
        @ColumnInfo(name = "from_account")
        var fromAccount: String?,
        @ColumnInfo(name = "from")
        var from: Int? = 0,
        @ColumnInfo(name = "is_create_card")
        var isCreateCard: Boolean? = false,
        @ColumnInfo(name = "is_send")
        var isSend: Boolean? = false,
        @ColumnInfo(name = "create_time")
        var createTime: Long? = 0
)
