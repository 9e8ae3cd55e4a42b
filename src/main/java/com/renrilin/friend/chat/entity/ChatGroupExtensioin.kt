package com.renrilin.friend.chat.entity

/**
 * 会话扩展属性
 */
data class ChatGroupExtensioin(
        // 是否显示红点
        var isShowRedPoint: Boolean
)
