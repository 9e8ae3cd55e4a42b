package com.renrilin.friend.chat

import com.renrilin.friend.message.database.MessageDatabase

fun deleteChatGroupMessagesOnSync(data: ChatGroupEntity) {
    data.chatId?.let { MessageDatabase.database()?.chatMessageDao?.deleteMessageByGroup(it) }
}
