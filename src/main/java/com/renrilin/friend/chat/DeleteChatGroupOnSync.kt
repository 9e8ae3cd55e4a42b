package com.renrilin.friend.chat

import com.renrilin.friend.message.database.MessageDatabase

fun deleteChatGroupOnSync(data: ChatGroupEntity) {
    MessageDatabase.database()?.chatGroupDao?.deleteChatGroup(data)
    ChatMessageHelper.calculateAnonymousChatGroupRedCount(data.chatGroupType)
    ChatMessageHelper.deleteChatGroupFrom(data)
}
