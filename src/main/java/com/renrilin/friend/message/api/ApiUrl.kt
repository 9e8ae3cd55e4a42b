/*
 * Holds the relative server paths that ChatApi builds its requests on, all under /v1 and split
 * across relation, chat and notify routes.
 */
package com.renrilin.friend.message.api

object ApiUrl {
    // 免疫
    const val V1_MESSAGE_SHIELD = "/v1/relation/shield"
    // 取消免疫
    const val V1_UN_MESSAGE_SHIELD = "/v1/relation/unshield"
    // 屏蔽匿名私聊
    const val V1_BLOCK_ANONYMOUS_CHAT = "/v1/chat/blackchat"
    // 举报消息
    const val V1_MESSAGE_DELETE = "/v1/chat/delreport"
    /**
     * Every createChat overload, and the anonymous and real wrappers, post here.
     */
    const val V1_CHAT_OPEN = "/v1/chat/open"
    const val V1_CHAT_INFO = "/v1/chat/getinfo"
    const val V1_FRIEND_LIST = "/v1/relation/recommendfriendslist"
    // 系统通知
    const val V1_SYSTEM_NOTIFICATION = "/v1/notify/getlist"
    // 好友权限申请，同意或者拒绝
    const val SYSTEM_NOTIFICATION_ADD_FRIEND = "/v1/relation/friendrequestmanage"
    // 消息消耗币
    const val SEND_MESSAGE_CONSUME_COIN = "/v1/chat/consumecoin"

    const val V1_COMMON_FRIEND = "/v1/relation/commonfriendslist"
    const val DELETE_NOTIFICATION = "/v1/notify/delnotify"

    const val V1_READ_NOTIFICATION = "/v1/notify/updatereadsate"

    // 亲密小助手
    const val CHAT_HELPER = "/v1/notify/gethelpermsglist"
}
