package com.renrilin.friend.chat

import com.renrilin.friend.message.database.MessageDatabase

fun chatGroupTopOnSync(groupId: Long, isTop: Boolean) {
    MessageDatabase.database()?.chatGroupDao?.updateChatGroupTag(groupId, if (isTop) ChatGroupTagType.TOP.value else ChatGroupTagType.DEFAULT.value)
}
