/*
 * Builds ARouter jumps to message pages. The recommendation list needs a userId, while the chat
 * lists open with no required argument.
 */
package com.renrilin.friend.common.arouter.message

import com.alibaba.android.arouter.launcher.ARouter

object MessageRouter {

    /**
     * 可能你感兴趣的人
     * @param userId 用户ID
     * @param relationLevel 关系层级
     */
    fun goRecommendUserList(userId: Long?, relationLevel: Int?) {
        userId?.apply {
            ARouter.getInstance().build(MessageRouterPath.personList).run {
                // Inside run, this is the Postcard, so the this@apply label is needed to reach
                // userId. A null relationLevel is sent as 0.
                withLong(MessageRouterKey.keyUserId, this@apply)
                withInt(MessageRouterKey.keyUserRelationLevel, relationLevel ?: 0)
            }.navigation()
        }
    }

    /**
     * 心动口袋的聊天列表
     */
    fun goChatLikeList() {
        ARouter.getInstance().build(MessageRouterPath.likeChatList).navigation()
    }

    /**
     * 跳转到聊天页面
     */
    fun goMessageList(chatId: Long?) {
        // chatId is optional: when it is null, the page still opens, just without a CHAT_ID extra.
        ARouter.getInstance().build(MessageRouterPath.messageList).apply {
            chatId?.apply {
                withLong(MessageRouterKey.keyChatId, this)
            }
        }.navigation()
    }
}
