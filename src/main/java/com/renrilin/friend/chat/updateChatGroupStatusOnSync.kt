/*
 * Applies a synced message's group status change, then stores the message itself.
 */
package com.renrilin.friend.chat

import com.netease.nimlib.sdk.msg.model.IMMessage

fun updateChatGroupStatusOnSync(message: IMMessage) {
    ChatMessageHelper.updateChatGroupStatusChange(message)
    ChatMessageHelper.addChatMessage(message)
}
