/*
 * Updates a stored chat message from a synced one, which must be a ChatMessageEntity for the cast.
 */
package com.renrilin.friend.chat

import com.netease.nimlib.sdk.msg.model.IMMessage
import com.renrilin.friend.chat.entity.ChatMessageEntity
import com.renrilin.friend.message.database.MessageDatabase

fun updateChatMessageOnSync(message: IMMessage) {
    MessageDatabase.database()?.chatMessageDao
        ?.updateChatMessage(message as ChatMessageEntity)
}
