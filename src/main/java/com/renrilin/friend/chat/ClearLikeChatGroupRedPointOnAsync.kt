package com.renrilin.friend.chat

fun clearLikeChatGroupRedPointOnAsync() {
    ChatMessageHelper.clearLikeChatGroupRedPoint(0)
}
