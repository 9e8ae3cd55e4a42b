package com.netease.nim.uikit.event

/**
 * 会话列表滚动，通知
 * @param account 会话账号
 * */
class ChatMessageScrollToBottomEvent(
    var account: String?
)
