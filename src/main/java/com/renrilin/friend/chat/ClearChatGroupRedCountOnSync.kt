package com.renrilin.friend.chat

import com.renrilin.friend.message.database.MessageDatabase

fun clearChatGroupRedCountOnSync(groupId: Long, group: ChatGroupEntity) {
    MessageDatabase.database()?.chatGroupDao?.updateChatGroupUnCount(groupId, 0)
    ChatMessageHelper.calculateAnonymousChatGroupRedCount(group.chatGroupType)
}
