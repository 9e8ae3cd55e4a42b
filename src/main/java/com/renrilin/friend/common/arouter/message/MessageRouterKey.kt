/*
 * Extra names for message routes. USER_ID is the same string as FriendRouterKey.keyUserId.
 */
package com.renrilin.friend.common.arouter.message

object MessageRouterKey {

    const val keyUserRelationLevel = "relationLevel"

    const val keyUserId = "USER_ID"

    const val keyAccount = "ACCOUNT"

    /**
     * 用于跳转聊天
     */
    const val keyChatId = "CHAT_ID"
}
