/*
 * Maps the stored red_point_type number to how an unread mark shows: 0 a count, 1 a dot.
 */
package com.renrilin.friend.chat.entity

/**
 * 会话红点类型
 */
enum class ChatGroupRedPointType(var value: Int) {
    // 显示数字
    SHOW_NUMBER(0),
    // 显示红点
    SHOW_RED_POINT(1);


    companion object {
        /**
         * Linear search; a null or unknown number returns null.
         */
        fun valueOf(value: Int?): ChatGroupRedPointType? {
            for (item: ChatGroupRedPointType in values()) {
                if (null != value && value == item.value) {
                    return item
                }
            }

            return null
        }
    }
}
