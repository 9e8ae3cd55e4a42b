package com.renrilin.friend.chat

/**
 * 会话标签（置顶）
 */
enum class ChatGroupTagType(var value: Int?) {
    // 默认
    DEFAULT(null),
    // 置顶
    TOP(1)
}
