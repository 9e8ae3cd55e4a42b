/*
 * Lists the message module's ARouter paths. Most start with /messageCore/, but notificationService
 * and chatService start with /message/, so by ARouter's default they fall in a different group.
 */
package com.renrilin.friend.common.arouter.message

object MessageRouterPath {

    /**
     * 消息模块对外接口
     */
    const val messageProvider = "/messageCore/service/messageProvider"
    /**
     * personList and messageList contain /service/ in their paths, yet MessageRouter opens them as
     * page jumps with navigation().
     */
    const val personList = "/messageCore/service/personList"

    const val messageList = "/messageCore/service/message_list"

    /**
     * 系统通知
     */
    const val systemNotification = "/messageCore/systemNotification"

    /**
     * 赞
     */
    const val praiseNotification = "/messageCore/praiseNotification"

    const val helperNotification = "/messageCore/helperNotification"

    /**
     * 交友资料通知
     */
    const val introduceNotification = "/messageCore/introduceNotification"

    const val notificationService = "/message/service/notification"

    /**
     * 心动口袋
     */
    const val likeChatList = "/messageCore/like_chat_list"

    const val anonymousChatList = "/messageCore/anonymous_chat_list"

    const val chatService = "/message/service/chat"
}
