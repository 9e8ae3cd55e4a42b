/*
 * Lists the session kinds stored as the numbers 0 to 8 in the type column, with a lookup from
 * number back to kind.
 */
package com.renrilin.friend.chat.entity

/**
 * 会话类型
 */
enum class ChatGroupType(var value: Int) {
    // 真人聊天
    REAL_CHAT(0),
    // 匿名聊天
    ANONYMOUS_CHAT(1),
    // 匿名群
    ANONYMOUS_GROUP(2),
    // 系统消息
    SYSTEM_NOTIFY_GROUP(3),
    // 赞
    PRAISE_GROUP(4),
    // 推荐
    INTRODUCE_GROUP(5),
    // 小助手
    HELPER_GROUP(6),
    // 喜欢
    LIKE_GROUP(7),
    // 喜欢的聊天
    LIKE_CHAT(8);

    companion object {
        /**
         * Returns null for a null or unlisted number, for example 9 or -1.
         */
        fun valueOf(value: Int?): ChatGroupType? {
            for (item: ChatGroupType in values()) {
                if (null != value && value == item.value) {
                    return item
                }
            }

            return null
        }
    }
}
