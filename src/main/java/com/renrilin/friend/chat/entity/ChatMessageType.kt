/*
 * Holds the two chat modes as stored ints. It converts from an int, and to ChatGroupType, by
 * matching the numeric value.
 */
package com.renrilin.friend.chat.entity

import java.util.NoSuchElementException

enum class ChatMessageType(var value: Int) {
    //实名聊天
    REAL_CHAT(value = 0),

    //匿名聊天
    ANONYMOUS_CHAT(value = 1);

    fun toChatGroupType(): ChatGroupType? = ChatGroupType.values().firstOrNull { this.value == it.value }

    companion object {
        /**
         * Unlike the built-in valueOf(String), this one matches the int value and throws for any
         * other int, such as 2.
         */
        fun valueOf(value: Int): ChatMessageType {
            for (chatMessageType in values()) {
                if (value == chatMessageType.value)
                    return chatMessageType
            }
            throw NoSuchElementException("Array contains no element matching the predicate.")
        }
    }
}
