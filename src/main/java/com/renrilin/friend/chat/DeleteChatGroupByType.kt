package com.renrilin.friend.chat

import com.renrilin.friend.chat.entity.ChatGroupType
import com.renrilin.friend.message.database.MessageDatabase

fun deleteChatGroupByType(chatGroupType: ChatGroupType) {
    MessageDatabase.database()?.chatGroupDao?.deleteChatGroupType(chatGroupType.value)
}
