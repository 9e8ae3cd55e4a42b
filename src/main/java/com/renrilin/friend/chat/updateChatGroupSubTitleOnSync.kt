/*
 * Sets the chat group's subtitle to lastMessage; chatId must not be null.
 */
package com.renrilin.friend.chat

import com.renrilin.friend.message.database.MessageDatabase

fun updateChatGroupSubTitleOnSync(chatId: Long?, lastMessage: String) {
    MessageDatabase.database()?.chatGroupDao?.updateChatGroupSubTitle(chatId!!, lastMessage)
}
