package com.renrilin.friend.chat

import com.netease.nimlib.sdk.msg.model.IMMessage

fun addChatMessageOnSync(messageList: List<IMMessage>) {
    ChatMessageHelper.addChatGroupAndMessage(messageList)
}
