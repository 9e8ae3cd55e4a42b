/*
 * Names the kinds of chat message by number, with lookups from number to kind and from kind to a
 * session type.
 */
package com.renrilin.friend.chat.entity

/**
 * 聊天消息的种类
 */
enum class ChatMessageCategory(var value: Int) {
    TEXT(0),//文本
    IMAGE(1),//图片
    VIDEO(2), //视频
    AUDIO(3), //音频
    TIP(4),   //提示文本
    UNDEF(-1);//未定义

    /**
     * Matches by number alone, so TEXT (0) gives REAL_CHAT and UNDEF (-1) gives null.
     */
    fun toChatGroupType(): ChatGroupType? {
        for (any in ChatGroupType.values()) {
            if (value == any.value) {
                return any
            }
        }

        return null
    }

    companion object {
        /**
         * Throws NoSuchElementException for a number no constant holds, unlike the null-returning
         * lookups.
         */
        fun valueOf(value: Int): ChatMessageCategory {
            return ChatMessageCategory.values().first {
                value == it.value
            }
        }
    }
}
