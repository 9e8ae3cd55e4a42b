package com.renrilin.friend.chat

import com.renrilin.friend.message.database.MessageDatabase

fun deleteChatGroupAndMessagesOnSync(data: ChatGroupEntity) {
    MessageDatabase.database()?.chatGroupDao?.deleteChatGroup(data)
    ChatMessageHelper.calculateAnonymousChatGroupRedCount(data.chatGroupType)
    ChatMessageHelper.deleteChatGroupFrom(data)
}
