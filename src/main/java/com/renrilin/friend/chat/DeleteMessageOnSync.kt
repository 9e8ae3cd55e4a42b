package com.renrilin.friend.chat

import com.netease.nimlib.sdk.msg.model.IMMessage
import com.renrilin.friend.chat.entity.ChatMessageEntity
import com.renrilin.friend.message.database.MessageDatabase

fun deleteMessageOnSync(message: IMMessage) {
    MessageDatabase.database()?.chatMessageDao?.deleteMessageById((message as ChatMessageEntity).id ?: 0L)
}
